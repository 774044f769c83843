package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ticket creation result: the error flag, the message and the result code.
 */
public class NewTicketResponseBean extends BaseResponse implements Parcelable {
    private int error;
    private String message;
    private int resultCode;

    public NewTicketResponseBean(int error, String message, int resultCode) {
        this.error = error;
        this.message = message;
        this.resultCode = resultCode;
    }

    /**
     * Reads error, message, resultCode in the order writeToParcel writes them. The string sits
     * between the two ints, so a misordered read would take string data as ints.
     */
    protected NewTicketResponseBean(Parcel in) {
        error = in.readInt();
        message = in.readString();
        resultCode = in.readInt();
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

    public int getError() {
        return error;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(error);
        dest.writeString(message);
        dest.writeInt(resultCode);
    }
}
