package ir.drarovex.app.Tools.Model;

import java.io.File;

/**
 * Order of a purchase paid with Visa/MasterCard: a WebmoneyBuyBean with a coupon.
 */
public class VisaBuyBean extends WebmoneyBuyBean {

    private String coupon;

    public VisaBuyBean(double amount, String currencyCode, String description, String link, String user, String pass, File file, boolean useAccount, String coupon) {
        super(amount, currencyCode, description, link, user, pass, file, useAccount);
        this.coupon = coupon;
    }

    /**
     * Returns the coupon, following the target-field naming of WebmoneyBuyBean, so the coupon
     * fills the image field.
     */
    public String getImage() {
        return coupon;
    }
}
