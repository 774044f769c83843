/*
 * Holds the server's reply to paying for a general service: error, message, redirect url, order id
 * and the user's credit.
 */
package ir.drarovex.app.Tools.Model;

/**
 * error is 0 or 1; a non-empty url is the payment page to open.
 */
public class PayGeneralServiceResponseBean extends BaseResponse {

    private int error;
    private String message;
    private String redirectUrl;
    private int orderId;
    private int userCredit;

    public PayGeneralServiceResponseBean(int error, String message, String redirectUrl, int orderId, int userCredit) {
        this.error = error;
        this.message = message;
        this.redirectUrl = redirectUrl;
        this.orderId = orderId;
        this.userCredit = userCredit;
    }

    /**
     * Returns the error field under the name status, so whatever status a caller reads is that
     * error value.
     */
    public int getStatus() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return redirectUrl;
    }
}
