package ir.drarovex.app.Tools.Model;

import java.io.File;

/**
 * Order of a purchase paid with Perfect Money; the same fields as WebmoneyBuyBean.
 */
public class PerfectMoneyBuyBean extends WebmoneyBuyBean {

    /**
     * Passes every argument on unchanged, so this differs from WebmoneyBuyBean only by its type.
     */
    public PerfectMoneyBuyBean(double amount, String currencyCode, String description, String link, String user, String pass, File file, boolean useAccount) {
        super(amount, currencyCode, description, link, user, pass, file, useAccount);
    }
}
