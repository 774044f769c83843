package ir.drarovex.app.Tools.callback;

/**
 * Callback contract: success passes an int named error and a message, and failure passes an
 * integer code.
 */
public interface PhotoListener {

    void onSuccess(int error, String message);

    void onError(int code);
}
