package ir.drarovex.app.Tools.callback;

import ir.drarovex.app.Tools.Model.CheckVerificationResponseBean;

public interface ApiCallback {

    void onSuccess(CheckVerificationResponseBean response);

    void onError(int code);
}
