package ir.drarovex.app.Tools.Model;

import java.io.File;

/**
 * Order of a purchase paid with WebMoney; its getters are named after the PayMethodGeneralBean fields
 * they fill (logoUrl = currency code, website = description, gatewayUrl = purchase link,
 * account/merchantId = user name/password of the shop account).
 */
public class WebmoneyBuyBean {

    private double amount;
    private String currencyCode;
    private String description;
    private String link;
    private String user;
    private String pass;
    private File file;
    private boolean useAccount;
    private String label;

    /**
     * Subclasses pass their shared arguments straight through, in the order amount, currencyCode,
     * description, link, user, pass, file, useAccount; swapping neighbouring strings compiles and
     * mixes the values up silently.
     */
    public WebmoneyBuyBean(double amount, String currencyCode, String description, String link, String user, String pass, File file, boolean useAccount) {
        this.amount = amount;
        this.currencyCode = currencyCode;
        this.description = description;
        this.link = link;
        this.user = user;
        this.pass = pass;
        this.file = file;
        this.useAccount = useAccount;
    }

    public String getLogoUrl() {
        return currencyCode;
    }

    public String getWebsite() {
        return description;
    }

    // No argument is a label; it stays null.
    public String getLabel() {
        return label;
    }

    public String getAccount() {
        return user;
    }

    public String getMerchantId() {
        return pass;
    }

    public String getGatewayUrl() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    /**
     * getWebsite, getDescription and getDetails all return description, so one value fills three
     * target fields.
     */
    public String getDetails() {
        return description;
    }
}
