/*
 * Callback contract: success passes an updated flag, a message and a file, and failure passes an
 * integer code.
 */
package ir.drarovex.app.Tools.callback;

import java.io.File;

public interface AvatarListener {

    void onSuccess(boolean updated, String message, File file);

    void onError(int code);
}
