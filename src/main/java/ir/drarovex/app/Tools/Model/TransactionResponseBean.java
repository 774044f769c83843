/*
 * Wraps a list of TransactionBean items with a result code, a message and a total count, and
 * parcels them in the order code, message, list, count. The Parcel constructor reads in the same
 * order, so totalCount is found only after the whole list has been read through
 * TransactionBean.CREATOR.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TransactionResponseBean extends BaseResponse implements Parcelable {
    private int resultCode;
    private String message;
    /**
     * Nothing here ties the list size to totalCount; each is set and parceled separately.
     */
    private ArrayList<TransactionBean> transactions;
    private int totalCount;

    public TransactionResponseBean(int resultCode, String message, ArrayList<TransactionBean> transactions, int totalCount) {
        this.resultCode = resultCode;
        this.message = message;
        this.transactions = transactions;
        this.totalCount = totalCount;
    }

    protected TransactionResponseBean(Parcel in) {
        resultCode = in.readInt();
        message = in.readString();
        // A list written as null reads back as null, and the readInt that follows then picks up
        // totalCount.
        transactions = in.createTypedArrayList(TransactionBean.CREATOR);
        totalCount = in.readInt();
    }

    public static final Creator<TransactionResponseBean> CREATOR = new Creator<TransactionResponseBean>() {
        @Override
        public TransactionResponseBean createFromParcel(Parcel in) {
            return new TransactionResponseBean(in);
        }

        @Override
        public TransactionResponseBean[] newArray(int size) {
            return new TransactionResponseBean[size];
        }
    };

    public ArrayList<TransactionBean> getTransactions() {
        return transactions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeString(message);
        dest.writeTypedList(transactions);
        dest.writeInt(totalCount);
    }
}
