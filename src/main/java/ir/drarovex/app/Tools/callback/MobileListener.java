/*
 * Callback contract: a plain text message or an integer error code, with no response bean.
 */
package ir.drarovex.app.Tools.callback;

public interface MobileListener {

    void onMessage(String message);

    void onError(int code);
}
