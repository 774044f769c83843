/*
 * Holds one ticket with its replies plus an error flag and message, all set only through the
 * constructor.
 */
package ir.drarovex.app.Tools.Model;

import java.util.ArrayList;

public class TicketDetailResponseBean extends BaseResponse {

    private boolean error;
    private String message;
    private TicketBean ticket;
    private ArrayList<TicketReplyBean> replies;

    public TicketDetailResponseBean(boolean error, String message, TicketBean ticket, ArrayList<TicketReplyBean> replies) {
        this.error = error;
        this.message = message;
        this.ticket = ticket;
        this.replies = replies;
    }

    public TicketBean getTicket() {
        return ticket;
    }

    /**
     * Returns the list given to the constructor itself, so changes a caller makes to it show up in
     * this bean.
     */
    public ArrayList<TicketReplyBean> getReplies() {
        return replies;
    }

}
