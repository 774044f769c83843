package ir.drarovex.app.Tools.callback;

import ir.drarovex.app.Tools.Model.PayGeneralServiceResponseBean;

/**
 * onSuccess gets the service payment response; onError gets a code.
 */
public interface PayListener {

    void onSuccess(PayGeneralServiceResponseBean response);

    void onError(int code);
}
