/*
 * Holds one wallet transaction as the server describes it: ids, type, method, amount, status, bank
 * fields, admin notes and a user balance. It carries the transaction between Android components as
 * a Parcel. The status and creation time are kept as raw strings and become a Status or a Date
 * only when their getters run. A bad value therefore fails, or falls back, when it is read rather
 * than when the bean is built.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A wallet transaction. trans_amount is positive for credit and negative for debit.
 */
public class TransactionBean implements Parcelable {

    private String trans_id;
    private int order_id;
    private String trans_type;
    private String trans_method;
    private int trans_amount;
    private String created_at;
    private String trans_status;
    private String trans_desc;
    private String bank_name;
    private String bank_refid;
    private String bank_status;
    private String bank_recp;
    private String admin_desc;
    private int user_balance;

    public TransactionBean(String trans_id, int order_id, String trans_type, String trans_method, int trans_amount, String created_at, String trans_status, String trans_desc, String bank_name, String bank_refid, String bank_status, String bank_recp, String admin_desc, int user_balance) {
        this.trans_id = trans_id;
        this.order_id = order_id;
        this.trans_type = trans_type;
        this.trans_method = trans_method;
        this.trans_amount = trans_amount;
        this.created_at = created_at;
        this.trans_status = trans_status;
        this.trans_desc = trans_desc;
        this.bank_name = bank_name;
        this.bank_refid = bank_refid;
        this.bank_status = bank_status;
        this.bank_recp = bank_recp;
        this.admin_desc = admin_desc;
        this.user_balance = user_balance;
    }

    /**
     * Reads the fourteen fields in the order writeToParcel writes them, ints and strings alike. If
     * the two orders differ, every later field shifts, and reading a string where an int was
     * written misreads the rest of the stream.
     */
    protected TransactionBean(Parcel in) {
        trans_id = in.readString();
        order_id = in.readInt();
        trans_type = in.readString();
        trans_method = in.readString();
        trans_amount = in.readInt();
        created_at = in.readString();
        trans_status = in.readString();
        trans_desc = in.readString();
        bank_name = in.readString();
        bank_refid = in.readString();
        bank_status = in.readString();
        bank_recp = in.readString();
        admin_desc = in.readString();
        user_balance = in.readInt();
    }

    public static final Creator<TransactionBean> CREATOR = new Creator<TransactionBean>() {
        @Override
        public TransactionBean createFromParcel(Parcel in) {
            return new TransactionBean(in);
        }

        @Override
        public TransactionBean[] newArray(int size) {
            return new TransactionBean[size];
        }
    };

    public String getTrans_id() {
        return trans_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public String getTrans_type() {
        return trans_type;
    }

    public String getTrans_method() {
        return trans_method;
    }

    public int getTrans_amount() {
        return trans_amount;
    }

    public String getTrans_desc() {
        return trans_desc;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_refid() {
        return bank_refid;
    }

    public String getBank_status() {
        return bank_status;
    }

    public String getBank_recp() {
        return bank_recp;
    }

    public String getAdmin_desc() {
        return admin_desc;
    }

    public int getUser_balance() {
        return user_balance;
    }

    // trans_status is one of the Status names.
    public Status getStatus() {
        // Enum.valueOf matches the exact, case-sensitive name. A lowercase "succeed" throws
        // IllegalArgumentException, and a null status throws NullPointerException; neither is
        // caught here.
        return Status.valueOf(trans_status);
    }

    public Date getCreated_at() {
        try {
            // A new SimpleDateFormat per call avoids sharing that non-thread-safe class, and
            // Locale.US keeps the digits ASCII. No time zone is set, so the text is read in the
            // device's default zone. A null created_at also lands in the catch below.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(created_at);
        } catch (Exception e) {
            // Same fallback as OrderBean: an unparsable date gives the current time.
            return new Date();
        }
    }

    public enum Status {
        /**
         * The declared order fixes the ordinals 0 to 3. getStatus depends only on these names, not
         * on their order.
         */
        SUCCEED, ACCEPTED, REJECTED, FAILED
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the exact order the Parcel constructor reads. created_at and trans_status are
        // written raw, so an unparsable value survives the trip unchanged.
        dest.writeString(trans_id);
        dest.writeInt(order_id);
        dest.writeString(trans_type);
        dest.writeString(trans_method);
        dest.writeInt(trans_amount);
        dest.writeString(created_at);
        dest.writeString(trans_status);
        dest.writeString(trans_desc);
        dest.writeString(bank_name);
        dest.writeString(bank_refid);
        dest.writeString(bank_status);
        dest.writeString(bank_recp);
        dest.writeString(admin_desc);
        dest.writeInt(user_balance);
    }
}
