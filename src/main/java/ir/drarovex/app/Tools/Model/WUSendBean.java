/*
 * Gathers a Western Union transfer and exposes it under other field names. The transfer consists
 * of amount, description, currency, country, first and last name, and a file.
 */
package ir.drarovex.app.Tools.Model;

import java.io.File;

/**
 * Western Union transfer; its getters are named after the PayMethodGeneralBean fields they fill.
 */
public class WUSendBean {

    private double amount;
    private String description;
    private String currencyCode;
    private String countryCode;
    private String firstName;
    private String lastName;
    private File file;

    public WUSendBean(double amount, String description, String currencyCode, String countryCode, String firstName, String lastName, File file) {
        this.amount = amount;
        this.description = description;
        this.currencyCode = currencyCode;
        this.countryCode = countryCode;
        this.firstName = firstName;
        this.lastName = lastName;
        this.file = file;
    }

    /**
     * Getter mapping: logoUrl is the currency code, fee the amount, provider the first name, code
     * the last name and currency the country code. Website and description both return the
     * description.
     */
    public String getLogoUrl() {
        return currencyCode;
    }

    public String getWebsite() {
        return description;
    }

    public double getFee() {
        return amount;
    }

    public String getDescription() {
        return description;
    }

    public String getProvider() {
        return firstName;
    }

    public String getCode() {
        return lastName;
    }

    public String getCurrency() {
        return countryCode;
    }
}
