package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ticket creation result. Here status is an int, unlike the string statuses of the verification
 * beans.
 */
public class NewTicketResponseBean extends BaseResponse implements Parcelable {
    private int ticketId;
    private String message;
    private int status;

    public NewTicketResponseBean(int ticketId, String message, int status) {
        this.ticketId = ticketId;
        this.message = message;
        this.status = status;
    }

    /**
     * Reads ticketId, message, status in the order writeToParcel writes them. The string sits
     * between the two ints, so a misordered read would take string data as ints.
     */
    protected NewTicketResponseBean(Parcel in) {
        ticketId = in.readInt();
        message = in.readString();
        status = in.readInt();
    }

    public static final Creator<NewTicketResponseBean> CREATOR = new Creator<NewTicketResponseBean>() {
        @Override
        public NewTicketResponseBean createFromParcel(Parcel in) {
            return new NewTicketResponseBean(in);
        }

        @Override
        public NewTicketResponseBean[] newArray(int size) {
            return new NewTicketResponseBean[size];
        }
    };

    public int getTicketId() {
        return ticketId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ticketId);
        dest.writeString(message);
        dest.writeInt(status);
    }
}
