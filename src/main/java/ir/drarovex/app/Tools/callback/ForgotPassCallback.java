/*
 * Callback contract: success passes the parsed forgot-password response and failure passes an
 * integer code.
 */
package ir.drarovex.app.Tools.callback;

import ir.drarovex.app.Tools.Model.ForgotPassResponseBean;

public interface ForgotPassCallback {

    void onSuccess(ForgotPassResponseBean response);

    void onError(int code);
}
