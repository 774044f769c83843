package ir.drarovex.app.Tools.callback;

import ir.drarovex.app.Tools.Model.TicketResponseBean;

/**
 * onSuccess gets the tickets response; onError gets a code.
 */
public interface TicketCallback {

    void onSuccess(TicketResponseBean response);

    void onError(int code);
}
