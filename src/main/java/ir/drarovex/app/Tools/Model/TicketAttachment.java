/*
 * Wraps one attachment file name and round-trips it through a Parcel; the ticket and reply beans
 * read and write lists of these through CREATOR.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class TicketAttachment implements Parcelable {
    /**
     * Reads the single string that writeToParcel writes, so a null file name is written and read
     * back as null.
     */
    protected TicketAttachment(Parcel in) {
        fileName = in.readString();
    }

    public static final Creator<TicketAttachment> CREATOR = new Creator<TicketAttachment>() {
        @Override
        public TicketAttachment createFromParcel(Parcel in) {
            return new TicketAttachment(in);
        }

        @Override
        public TicketAttachment[] newArray(int size) {
            return new TicketAttachment[size];
        }
    };

    public String getFileName() {
        return fileName;
    }

    private String fileName;

    public TicketAttachment(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
    }
}
