/*
 * Callback contract: success passes the parsed new-ticket response and failure passes an integer
 * code.
 */
package ir.drarovex.app.Tools.callback;

import ir.drarovex.app.Tools.Model.NewTicketResponseBean;

public interface CreateTicketListener {

    void onSuccess(NewTicketResponseBean response);

    void onError(int code);
}
