/*
 * Callback contract: success passes the parsed login response bean and failure passes an integer
 * code.
 */
package ir.drarovex.app.Tools.callback;

import ir.drarovex.app.Tools.Model.LoginResponseBean;

public interface LoginCallback {

    void onSuccess(LoginResponseBean response);

    void onError(int code);
}
