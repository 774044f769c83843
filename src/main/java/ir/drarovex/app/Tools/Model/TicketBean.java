/*
 * Models a support ticket with its text fields, status codes, attachment list and timestamps, and
 * serializes all fourteen fields through a Parcel in one fixed order. Priority, category and
 * status are stored as raw strings and become the nested enums only when their getters are called,
 * each getter with its own rule for unexpected input. The enums' toString methods supply Persian
 * display labels. getCreatedAt turns the stored creation text into a Date, falling back to the
 * current time.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TicketBean implements Parcelable {
    private int ticketId;
    private String subject;
    private String message;
    private String customerName;
    private String customerEmail;
    /**
     * These raw strings are what getPriority, getCategory and getStatus turn into enum values on
     * each call; the parcel stores this text, not the enums.
     */
    private String priorityText;
    private String categoryText;
    private String statusText;
    private ArrayList<TicketAttachment> attachments;
    /**
     * Stored as an int, not a boolean, and changeable through setClosed.
     */
    private int closed;
    private int orderId;
    private String lastReply;
    private String updatedAt;
    private String createdAtText; // yyyy-MM-dd HH:mm:ss

    /**
     * Order must match writeToParcel exactly. The attachment list sits between statusText and
     * closed, and a null list is read back as null, not empty.
     */
    protected TicketBean(Parcel in) {
        ticketId = in.readInt();
        subject = in.readString();
        message = in.readString();
        customerName = in.readString();
        customerEmail = in.readString();
        priorityText = in.readString();
        categoryText = in.readString();
        statusText = in.readString();
        attachments = in.createTypedArrayList(TicketAttachment.CREATOR);
        closed = in.readInt();
        orderId = in.readInt();
        lastReply = in.readString();
        updatedAt = in.readString();
        createdAtText = in.readString();
    }

    public static final Creator<TicketBean> CREATOR = new Creator<TicketBean>() {
        @Override
        public TicketBean createFromParcel(Parcel in) {
            return new TicketBean(in);
        }

        @Override
        public TicketBean[] newArray(int size) {
            return new TicketBean[size];
        }
    };

    public int getOrderId() {
        return orderId;
    }

    public void setClosed(int closed) {
        this.closed = closed;
    }

    public String getLastReply() {
        return lastReply;
    }

    /**
     * Ticket categories. toString gives the Persian label for each constant rather than its name,
     * so code that needs the constant name must call name().
     */
    public enum Category {
        SUPPORT,
        FINANCIAL,
        DRAFTS,
        CASHINCOME,
        CREDITCARDS;

        @Override
        public String toString() {
            String value;
            switch (this) {
                case SUPPORT:
                    value = "امور پشتیبانی";
                    break;
                case FINANCIAL:
                    value = "امور مالی و حسابداری";
                    break;
                case DRAFTS:
                    value = "حوالجات ارزی";
                    break;
                case CASHINCOME:
                    value = "نقد کردن درآمد ارزی";
                    break;
                case CREDITCARDS:
                    value = "کارت\u200cهای اعتباری";
                    break;
                // No current constant reaches this default; it applies only if a constant is added
                // without its own case.
                default:
                    value = "امور پشتیبانی";
            }
            return value;
        }
    }

    public String getSubject() {
        return subject;
    }

    public String getCreatedAtText() {
        return createdAtText;
    }

    /**
     * Parses createdAtText with the pattern yyyy-MM-dd HH:mm:ss in the default time zone. Any
     * exception, including one from a null or non-matching string, is printed and replaced by new
     * Date(), so a bad value shows up as the current moment rather than as an error.
     */
    public Date getCreatedAt() {
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(createdAtText);
        } catch (Exception e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;

    }

    /**
     * Ticket states, with Persian display labels from toString; getStatus maps the stored text
     * onto these constants.
     */
    public enum Status {
        ANSWERED,
        NOANSWER,
        PENDING,
        RESOLVED;

        @Override
        public String toString() {
            String value;
            switch (this) {
                case ANSWERED:
                    value = "پاسخ داده شده";
                    break;
                case NOANSWER:
                    value = "بدون پاسخ";
                    break;
                case PENDING:
                    value = "در حال بررسی";
                    break;
                case RESOLVED:
                    value = "بسته شده";
                    break;
                default:
                    value = "بدون پاسخ";
            }
            return value;
        }
    }

    /**
     * NULL stands for no priority: getPriority returns it for empty text, and its label is the
     * empty string.
     */
    public enum Priority {
        NULL,
        LOW,
        MEDIUM,
        HIGH,
        URGENT;

        @Override
        public String toString() {
            String value;
            switch (this) {
                case NULL:
                    value = "";
                    break;
                case LOW:
                    value = "پایین";
                    break;
                case MEDIUM:
                    value = "متوسط";
                    break;
                case HIGH:
                    value = "بالا";
                    break;
                case URGENT:
                    value = "ضروری";
                    break;
                default:
                    value = "پایین";
            }
            return value;
        }
    }

    /**
     * Builds a blank ticket with id 1, every string empty, an empty attachment list, and 0 for
     * closed and orderId. On such a ticket getPriority yields NULL and getStatus yields PENDING.
     */
    public TicketBean() {
        ticketId = 1;
        subject = "";
        message = "";
        customerName = "";
        customerEmail = "";
        priorityText = "";
        categoryText = "";
        statusText = "";
        attachments = new ArrayList<>();
        closed = 0;
        orderId = 0;
        lastReply = "";
        updatedAt = "";
        createdAtText = "";
    }

    public int getClosed() {
        return closed;
    }

    /**
     * Takes the raw priority, category and status strings without converting them, and keeps the
     * attachment list reference as passed.
     */
    public TicketBean(int ticketId, String subject, String message, String customerName, String customerEmail, String priority, String category, String status, ArrayList<TicketAttachment> attachments, int closed, int orderId, String lastReply, String updatedAt, String createdAtText) {
        this.ticketId = ticketId;
        this.subject = subject;
        this.message = message;
        this.customerName = customerName;
        this.customerEmail = customerEmail;
        this.priorityText = priority;
        this.categoryText = category;
        this.statusText = status;
        this.attachments = attachments;
        this.closed = closed;
        this.orderId = orderId;
        this.lastReply = lastReply;
        this.updatedAt = updatedAt;
        this.createdAtText = createdAtText;
    }

    public int getTicketId() {
        return ticketId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    /**
     * Empty text maps to NULL. Any other text must exactly match a constant name such as HIGH, or
     * valueOf throws IllegalArgumentException, and a null priorityText fails on isEmpty with
     * NullPointerException.
     */
    public Priority getPriority() {
        return priorityText.isEmpty() ? Priority.NULL : Priority.valueOf(priorityText);
    }

    /**
     * There is no fallback here: categoryText must equal a constant name exactly, such as SUPPORT,
     * and anything else, including lowercase support, makes valueOf throw
     * IllegalArgumentException.
     */
    public Category getCategory() {
        return Category.valueOf(categoryText);
    }

    /**
     * Matches the four status names case-sensitively, and anything else, such as answered in
     * lowercase, falls to PENDING. A null statusText throws NullPointerException from the string
     * switch.
     */
    public Status getStatus() {
        Status result;
        switch (statusText) {
            case "ANSWERED":
                result = Status.ANSWERED;
                break;
            case "NOANSWER":
                result = Status.NOANSWER;
                break;
            case "PENDING":
                result = Status.PENDING;
                break;
            case "RESOLVED":
                result = Status.RESOLVED;
                break;
            default:
                result = Status.PENDING;
        }

        return result;
    }

    public ArrayList<TicketAttachment> getAttachments() {
        return attachments;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ticketId);
        dest.writeString(subject);
        dest.writeString(message);
        dest.writeString(customerName);
        dest.writeString(customerEmail);
        dest.writeString(priorityText);
        dest.writeString(categoryText);
        dest.writeString(statusText);
        // Writes the list size and then each TicketAttachment through its own writeToParcel; a
        // null list is written as a size of -1.
        dest.writeTypedList(attachments);
        dest.writeInt(closed);
        dest.writeInt(orderId);
        dest.writeString(lastReply);
        dest.writeString(updatedAt);
        dest.writeString(createdAtText);

    }

}
