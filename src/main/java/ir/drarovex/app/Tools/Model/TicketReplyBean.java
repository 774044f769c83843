/*
 * Models one reply on a ticket (author, message, attachments and time fields) and round-trips all
 * eight fields through a Parcel in a single fixed order. getCreatedAt builds a Date from the
 * timestamp string, while createdAtText is only returned as stored.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TicketReplyBean implements Parcelable {
    private int replyId;
    private String authorName;
    private String message;
    private String authorEmail;
    private ArrayList<TicketAttachment> attachments;
    private String createdAtText;
    /**
     * getRole returns this value as stored, with no check on it.
     */
    private String role;
    private String timestamp;

    protected TicketReplyBean(Parcel in) {
        replyId = in.readInt();
        authorName = in.readString();
        message = in.readString();
        authorEmail = in.readString();
        // A null attachment list was written as a size of -1 and comes back null; otherwise each
        // element is rebuilt by TicketAttachment.CREATOR.
        attachments = in.createTypedArrayList(TicketAttachment.CREATOR);
        createdAtText = in.readString();
        role = in.readString();
        timestamp = in.readString();
    }

    public static final Creator<TicketReplyBean> CREATOR = new Creator<TicketReplyBean>() {
        @Override
        public TicketReplyBean createFromParcel(Parcel in) {
            return new TicketReplyBean(in);
        }

        @Override
        public TicketReplyBean[] newArray(int size) {
            return new TicketReplyBean[size];
        }
    };

    public String getMessage() {
        return message;
    }

    public String getAuthorEmail() {
        return authorEmail;
    }

    public ArrayList<TicketAttachment> getAttachments() {
        return attachments;
    }

    public String getCreatedAtText() {
        return createdAtText;
    }

    /**
     * Keeps the given attachment list reference, so later changes to that list show through
     * getAttachments.
     */
    public TicketReplyBean(int replyId, String authorName, String message, String authorEmail, ArrayList<TicketAttachment> attachments, String createdAtText, String role, String timestamp) {
        this.replyId = replyId;
        this.authorName = authorName;
        this.message = message;
        this.authorEmail = authorEmail;
        this.attachments = attachments;
        this.createdAtText = createdAtText;
        this.role = role;
        this.timestamp = timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRole() {
        return role;
    }

    /**
     * Parses timestamp, not createdAtText, with the pattern yyyy-MM-dd HH:mm:ss. Any failure,
     * including a null timestamp, prints the stack trace and returns the current time instead.
     */
    public Date getCreatedAt() {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here defines the parcel layout and must match the Parcel constructor,
        // with attachments between authorEmail and createdAtText.
        dest.writeInt(replyId);
        dest.writeString(authorName);
        dest.writeString(message);
        dest.writeString(authorEmail);
        dest.writeTypedList(attachments);
        dest.writeString(createdAtText);
        dest.writeString(role);
        dest.writeString(timestamp);
    }
}
