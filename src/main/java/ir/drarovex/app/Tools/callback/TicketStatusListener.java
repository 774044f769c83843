package ir.drarovex.app.Tools.callback;

import ir.drarovex.app.Tools.Model.TicketUpdateResponseBean;

/**
 * onSuccess carries a state number with the ticket update response.
 */
public interface TicketStatusListener {

    void onSuccess(int state, TicketUpdateResponseBean response);

    void onError(int code);
}
