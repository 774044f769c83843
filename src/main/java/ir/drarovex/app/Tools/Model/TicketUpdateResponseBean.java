/*
 * Round-trips an update result through a Parcel as one byte for the error flag followed by the
 * message string, read back in that same order.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries only an error flag and a message. Only the message has a getter here.
 */
public class TicketUpdateResponseBean extends BaseResponse implements Parcelable {
    private boolean error;
    private String message;

    protected TicketUpdateResponseBean(Parcel in) {
        // Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        error = in.readByte() != 0;
        message = in.readString();
    }

    /**
     * Stores both values as given; a null message is parceled and restored as null.
     */
    public TicketUpdateResponseBean(boolean error, String message) {
        this.error = error;
        this.message = message;
    }

    /**
     * Android uses CREATOR to rebuild instances received in a Parcel.
     */
    public static final Creator<TicketUpdateResponseBean> CREATOR = new Creator<TicketUpdateResponseBean>() {
        @Override
        public TicketUpdateResponseBean createFromParcel(Parcel in) {
            return new TicketUpdateResponseBean(in);
        }

        @Override
        public TicketUpdateResponseBean[] newArray(int size) {
            return new TicketUpdateResponseBean[size];
        }
    };

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (error ? 1 : 0));
        dest.writeString(message);
    }
}
