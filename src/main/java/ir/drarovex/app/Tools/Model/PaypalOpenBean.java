/*
 * Gathers the inputs of a PayPal account opening request and hands the strings out under other
 * names. The inputs are an e-pin code, birth date, description, full name, email, password and a
 * pending file.
 */
package ir.drarovex.app.Tools.Model;

import java.io.File;

/**
 * Request to open a PayPal account; its getters are named after the PayMethodGeneralBean fields they fill.
 */
public class PaypalOpenBean {

    private String epinCode;
    private String birthDate;
    private String description;
    private String fullName;
    private String email;
    private String password;
    private File pendingFile;

    public PaypalOpenBean(String epinCode, String birthDate, String description, String fullName, String email, String password, File pendingFile) {
        this.epinCode = epinCode;
        this.birthDate = birthDate;
        this.description = description;
        this.fullName = fullName;
        this.email = email;
        this.password = password;
        this.pendingFile = pendingFile;
    }

    /**
     * Each getter returns a field with a different name. Image is the e-pin code, color the birth
     * date, website the description, category the full name, callbackUrl the email and merchantId
     * the password.
     */
    public String getImage() {
        return epinCode;
    }

    public String getColor() {
        return birthDate;
    }

    public String getWebsite() {
        return description;
    }

    public String getCategory() {
        return fullName;
    }

    public String getCallbackUrl() {
        return email;
    }

    public String getMerchantId() {
        return password;
    }
}
