package ir.drarovex.app.Tools.callback;

import ir.drarovex.app.Tools.Model.OrderDetailResponseBean;

/**
 * onSuccess gets the order detail response; onError gets a code.
 */
public interface OrderDetailListener {

    void onSuccess(OrderDetailResponseBean response);

    void onError(int code);
}
