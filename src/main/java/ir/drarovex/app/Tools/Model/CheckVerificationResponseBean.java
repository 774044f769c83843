/*
 * Gathers the server's verification state for five profile items, each in its own bean, along with
 * an error flag and a message. The getters return the stored item beans as they are, so a null
 * passed to the constructor reaches the caller as null.
 */
package ir.drarovex.app.Tools.Model;

public class CheckVerificationResponseBean extends BaseResponse {

    private boolean error;
    private String message;
    private EmailBean email;
    private MobileBean mobile;
    private PhoneBean phone;
    private NationalBean national;
    private PostalBean postal;

    public CheckVerificationResponseBean(boolean error, String message, EmailBean email, MobileBean mobile, PhoneBean phone, NationalBean national, PostalBean postal) {
        this.error = error;
        this.message = message;
        this.email = email;
        this.mobile = mobile;
        this.phone = phone;
        this.national = national;
        this.postal = postal;
    }

    public String getMessage() {
        return message;
    }

    public EmailBean getEmail() {
        return email;
    }

    public MobileBean getMobile() {
        return mobile;
    }

    public PhoneBean getPhone() {
        return phone;
    }

    public NationalBean getNational() {
        return national;
    }

    public PostalBean getPostal() {
        return postal;
    }

    /**
     * The "status" strings the server sends for each verifiable item.
     */
    public enum VerificationStatus {
        /**
         * The declared order gives these the ordinals 0, 1 and 2. Enum.valueOf on a server string
         * must match one of these names exactly, including case.
         */
        UNVERIFIED, PENDING, VERIFIED
    }
}
