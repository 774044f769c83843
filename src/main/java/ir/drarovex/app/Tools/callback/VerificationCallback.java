package ir.drarovex.app.Tools.callback;

import ir.drarovex.app.Tools.Model.CheckVerificationResponseBean;

/**
 * onSuccess gets the verification check response; onError gets a code.
 */
public interface VerificationCallback {

    void onSuccess(CheckVerificationResponseBean response);

    void onError(int code);
}
