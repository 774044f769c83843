package ir.drarovex.app.Tools.callback;

import ir.drarovex.app.Tools.Model.RegisterResponseBean;

/**
 * onSuccess gets the registration response; onError gets a code.
 */
public interface RegisterCallback {

    void onSuccess(RegisterResponseBean response);

    void onError(int code);
}
