package ir.drarovex.app.Tools.callback;

import ir.drarovex.app.Tools.Model.TicketDetailResponseBean;

public interface NewTicketListener {

    void onSuccess(TicketDetailResponseBean response);

    void onError(int code);
}
