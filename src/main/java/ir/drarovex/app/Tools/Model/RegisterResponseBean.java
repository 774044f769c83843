/*
 * Holds the server's reply to a registration: an int error code, a message and a token. The
 * constructor sets them once, and three getters read them back.
 */
package ir.drarovex.app.Tools.Model;

public class RegisterResponseBean extends BaseResponse {

    private int error;
    private String message;
    private String token;

    public RegisterResponseBean(int error, String message, String token) {
        this.error = error;
        this.message = message;
        this.token = token;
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
