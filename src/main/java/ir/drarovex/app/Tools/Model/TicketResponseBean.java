/*
 * Holds a list of tickets with an error flag and a message, and parcels the list element by
 * element, so each TicketBean is written and rebuilt through its own Parcel code.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TicketResponseBean extends BaseResponse implements Parcelable {
    private boolean error;
    private String message;
    private ArrayList<TicketBean> tickets;

    protected TicketResponseBean(Parcel in) {
        error = in.readByte() != 0;
        message = in.readString();
        // Uses TicketBean.CREATOR for every element; a list written as null comes back null rather
        // than empty.
        tickets = in.createTypedArrayList(TicketBean.CREATOR);
    }

    public TicketResponseBean(boolean error, String message, ArrayList<TicketBean> tickets) {
        this.error = error;
        this.message = message;
        this.tickets = tickets;
    }

    public static final Creator<TicketResponseBean> CREATOR = new Creator<TicketResponseBean>() {
        @Override
        public TicketResponseBean createFromParcel(Parcel in) {
            return new TicketResponseBean(in);
        }

        @Override
        public TicketResponseBean[] newArray(int size) {
            return new TicketResponseBean[size];
        }
    };

    public ArrayList<TicketBean> getTickets() {
        return tickets;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is one byte, 1 or 0, and it reads back as true for any nonzero value.
        dest.writeByte((byte) (error ? 1 : 0));
        dest.writeString(message);
        dest.writeTypedList(tickets);
    }
}
