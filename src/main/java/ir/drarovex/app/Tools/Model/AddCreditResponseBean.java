/*
 * Reply with an integer error code, a message, a redirect URL and an order id, set only by the
 * constructor.
 */
package ir.drarovex.app.Tools.Model;

public class AddCreditResponseBean extends BaseResponse {

    private int error;
    private String message;
    private String redirectUrl;
    private int orderId;

    public AddCreditResponseBean(int error, String message, String redirectUrl, int orderId) {
        this.error = error;
        this.message = message;
        this.redirectUrl = redirectUrl;
        this.orderId = orderId;
    }
}
