/*
 * Callback contract: success passes the parsed change-password response bean and failure passes an
 * integer code.
 */
package ir.drarovex.app.Tools.callback;

import ir.drarovex.app.Tools.Model.ChangePasswordResponseBean;

public interface ChangePasswordListener {

    void onSuccess(ChangePasswordResponseBean response);

    void onError(int code);
}
