package ir.drarovex.app.Tools.callback;

import ir.drarovex.app.Tools.Model.OrdersResponseBean;

/**
 * onSuccess gets the orders list response; onError gets a code.
 */
public interface OrdersCallback {

    void onSuccess(OrdersResponseBean response);

    void onError(int code);
}
