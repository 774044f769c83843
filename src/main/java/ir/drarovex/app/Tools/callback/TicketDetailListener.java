package ir.drarovex.app.Tools.callback;

import ir.drarovex.app.Tools.Model.TicketDetailResponseBean;

/**
 * onSuccess gets the ticket detail response; onError gets a code.
 */
public interface TicketDetailListener {

    void onSuccess(TicketDetailResponseBean response);

    void onError(int code);
}
