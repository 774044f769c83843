/*
 * Callback contract: success passes the parsed calculate-amount response and failure passes an
 * integer code.
 */
package ir.drarovex.app.Tools.callback;

import ir.drarovex.app.Tools.Model.CalculateAmountResponseBean;

public interface CalcListener {

    void onSuccess(CalculateAmountResponseBean response);

    void onError(int code);
}
