package ir.drarovex.app.Tools.Model;

import java.io.File;

/**
 * Order of a purchase paid with PayPal: a VisaBuyBean with the abroad flag and a title.
 */
public class PaypalBuyBean extends VisaBuyBean {

    private boolean abroad;
    // No argument is a title; it stays null.
    private String title;

    /**
     * Takes abroad before useAccount and coupon, while the super constructor takes useAccount and
     * then coupon; callers must keep this order.
     */
    public PaypalBuyBean(double amount, String currencyCode, String description, String link, String user, String pass, File file, boolean abroad, boolean useAccount, String coupon) {
        super(amount, currencyCode, description, link, user, pass, file, useAccount, coupon);
        this.abroad = abroad;
    }

    public String getTitle() {
        return title;
    }
}
