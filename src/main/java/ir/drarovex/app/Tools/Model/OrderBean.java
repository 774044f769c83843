/*
 * Models an order whose amount, timestamps and status travel as raw strings and are turned into
 * display values on demand. getDisplayAmount trims a zero fraction, getCreatedAt and getUpdatedAt
 * parse timestamps, and getStatus maps the status code to the OrderStatus enum. All seventeen
 * fields, including a nested CommissionBean, are parcelled in one fixed order shared by the Parcel
 * constructor and writeToParcel.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ir.drarovex.app.Tools.Utils;

public class OrderBean implements Parcelable {

    //Properties
    private int id;
    private String orderNumber;
    private String amount;
    private String createdAt;
    private String updatedAt;
    private String statusLabel;
    private String statusCode;
    private int itemCount;
    private String description;
    private boolean paid;
    private boolean refundable;
    private String trackingCode;
    private String receiptNumber;
    private String note;
    private CommissionBean commission;
    private String payer;
    private String payee;

    //Constructors
    public OrderBean(int id, String orderNumber, String amount, String createdAt, String updatedAt, String statusLabel, String statusCode, int itemCount, String description, boolean paid, String trackingCode, String receiptNumber, boolean refundable, String note, CommissionBean commission, String payer, String payee) {
        this.id = id;
        this.orderNumber = orderNumber;
        this.amount = amount;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.statusLabel = statusLabel;
        this.statusCode = statusCode;
        this.itemCount = itemCount;
        this.description = description;
        this.paid = paid;
        this.trackingCode = trackingCode;
        this.receiptNumber = receiptNumber;
        this.refundable = refundable;
        this.note = note;
        this.commission = commission;
        this.payer = payer;
        this.payee = payee;
    }

    protected OrderBean(Parcel in) {
        id = in.readInt();
        orderNumber = in.readString();
        amount = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        statusLabel = in.readString();
        statusCode = in.readString();
        itemCount = in.readInt();
        description = in.readString();
        // The two flags are consecutive bytes, paid first and then refundable, and any nonzero
        // byte reads as true.
        paid = in.readByte() != 0;
        refundable = in.readByte() != 0;
        trackingCode = in.readString();
        receiptNumber = in.readString();
        note = in.readString();
        // readParcelable reads the class name written by writeParcelable and rebuilds the object
        // with that class's CREATOR, using CommissionBean's class loader to resolve it. A null
        // commission written earlier reads back as null.
        commission = in.readParcelable(CommissionBean.class.getClassLoader());
        payer = in.readString();
        payee = in.readString();
    }

    public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel in) {
            return new OrderBean(in);
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };

    public boolean getRefundable() {
        return refundable;
    }

    //Getter methods
    public int getId() {
        return id;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * Drops a fraction that parses to zero and keeps any other. For example, "150.00" splits into
     * "150" and "00", which parses to 0, so the result is "150", while "150.50" is returned
     * unchanged. "150." splits into one element, so splitted[1] throws; the catch logs it and the
     * original string is returned. A fraction too long for an int fails parseInt and takes the
     * same path.
     */
    public String getDisplayAmount() {
        if (amount.contains(".")) {
            String splitted[] = amount.split("\\.");
            try {
                if (Integer.parseInt(splitted[1]) > 0) {
                    return amount;
                } else {
                    return splitted[0];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return amount;
    }

    //Methods

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parses createdAt as yyyy-MM-dd HH:mm:ss in the device's default time zone. A fresh formatter
     * is created per call, since SimpleDateFormat is not thread-safe. A null or unparseable value
     * falls back to the current time, so a bad timestamp cannot be told apart from a fresh one.
     */
    public Date getCreatedAt() {
        Date returnValue;

        try {
            returnValue = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(createdAt);
        } catch (Exception e) {
            e.printStackTrace();
            returnValue = new Date();
        }

        return returnValue;
    }

    /**
     * Uses the same pattern and fallback as getCreatedAt, applied to updatedAt.
     */
    public Date getUpdatedAt() {
        Date returnValue;

        try {
            returnValue = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(updatedAt);
        } catch (Exception e) {
            e.printStackTrace();
            returnValue = new Date();
        }

        return returnValue;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    /**
     * Only the four listed codes map to their own constants. Any other non-null code, including a
     * lower-case "pending", becomes DONE. A null statusCode throws NullPointerException, because a
     * switch on a null String does.
     */
    public OrderStatus getStatus() {
        OrderStatus returnValue;
        switch (statusCode) {
            case "PENDING":
                returnValue = OrderStatus.PENDING;
                break;
            case "SUSPENDED":
                returnValue = OrderStatus.SUSPENDED;
                break;
            case "PROCCESSING":
                returnValue = OrderStatus.PROCCESSING;
                break;
            case "CANCELED":
                returnValue = OrderStatus.CANCELED;
                break;
            default:
                returnValue = OrderStatus.DONE;
        }
        return returnValue;
    }



    public int getItemCount() {
        return itemCount;
    }

    public String getDescription() {
        return description;
    }

    public boolean getPaid() {
        return paid;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public String getNote() {
        return note;
    }

    public CommissionBean getCommission() {
        return commission;
    }

    public String getPayer() {
        return payer;
    }

    public String getPayee() {
        return payee;
    }

    @Override
    public String toString() {
        return "#"+getId()+" - "+ Utils.getPaymentTypeTitle(getOrderNumber());
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(orderNumber);
        dest.writeString(amount);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeString(statusLabel);
        dest.writeString(statusCode);
        dest.writeInt(itemCount);
        dest.writeString(description);
        dest.writeByte((byte) (paid ? 1 : 0));
        dest.writeByte((byte) (refundable ? 1 : 0));
        dest.writeString(trackingCode);
        dest.writeString(receiptNumber);
        dest.writeString(note);
        dest.writeParcelable(commission, flags);
        dest.writeString(payer);
        dest.writeString(payee);
    }

    /**
     * toString gives each constant a fixed display label in place of its name. Note that DONE is
     * also the value getStatus returns for any code it does not recognise.
     */
    public enum OrderStatus {
        PENDING, SUSPENDED, PROCCESSING, CANCELED, DONE;
        @Override
        public String toString() {
            String returnValue;
            switch (this){
                case PENDING:
                    returnValue = "انجام نشده";
                    break;
                case SUSPENDED:
                    returnValue = "معلق شده";
                    break;
                case PROCCESSING:
                    returnValue = "در حال بررسی";
                    break;
                case CANCELED:
                    returnValue = "کنسل شده";
                    break;
                case DONE:
                    returnValue = "انجام شده";
                    break;
                // All five constants are handled above, but Java still needs this branch so
                // returnValue is definitely assigned. It reuses the PENDING label.
                default:
                    returnValue = "انجام نشده";
            }
            return returnValue;
        }
    }
}
