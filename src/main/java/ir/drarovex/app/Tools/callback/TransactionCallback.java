package ir.drarovex.app.Tools.callback;

import ir.drarovex.app.Tools.Model.TransactionResponseBean;

/**
 * onSuccess gets the transactions response; onError gets a code.
 */
public interface TransactionCallback {

    void onSuccess(TransactionResponseBean response);

    void onError(int code);
}
