/*
 * Holds the server's reply to a forgotten-password request: an int error, a message and a result
 * code.
 */
package ir.drarovex.app.Tools.Model;

public class ForgotPassResponseBean extends BaseResponse {

    private int error;
    private String message;
    private int resultCode;

    public ForgotPassResponseBean(int error, String message, int resultCode) {
        this.error = error;
        this.message = message;
        this.resultCode = resultCode;
    }

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns resultCode, not error, so a caller asking for the status gets the server's result
     * code.
     */
    public int getStatus() {
        return resultCode;
    }
}
