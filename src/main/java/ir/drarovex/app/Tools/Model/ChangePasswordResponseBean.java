/*
 * Holds the server's reply to a password change. The constructor sets every field, and the three
 * getters return the error, message and token unchanged.
 */
package ir.drarovex.app.Tools.Model;

public class ChangePasswordResponseBean extends BaseResponse {

    private int error;
    private String message;
    private String token;
    private int resultCode;

    public ChangePasswordResponseBean(int error, String message, String token, int resultCode) {
        this.error = error;
        this.message = message;
        this.token = token;
        this.resultCode = resultCode;
    }

    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }
}
