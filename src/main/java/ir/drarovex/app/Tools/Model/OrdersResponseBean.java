/*
 * Carries a list of OrderBean plus an error flag and a message as one Parcelable response. The
 * list elements are written without per-element class names and rebuilt through OrderBean.CREATOR.
 * Only the list has a getter in this class.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Response wrapper for the order list. Error flag, message and orders are parcelled in that order,
 * and the Parcel constructor must read them the same way.
 */
public class OrdersResponseBean extends BaseResponse implements Parcelable {

    /**
     * error and message have no getters here, but writeToParcel still writes both and the Parcel
     * constructor restores them.
     */
    private boolean error;
    private String message;
    private ArrayList<OrderBean> orders;

    protected OrdersResponseBean(Parcel in) {
        error = in.readByte() != 0;
        message = in.readString();
        // A list written as null is read back as null rather than as an empty list.
        orders = in.createTypedArrayList(OrderBean.CREATOR);
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public OrdersResponseBean(boolean error, String msg, ArrayList<OrderBean> orders) {
        this.error = error;
        this.message = msg;
        this.orders = orders;
    }

    public ArrayList<OrderBean> getOrders() {
        return orders;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (error ? 1 : 0));
        dest.writeString(message);
        dest.writeTypedList(orders);
    }

    public static final Creator<OrdersResponseBean> CREATOR = new Creator<OrdersResponseBean>() {
        @Override
        public OrdersResponseBean createFromParcel(Parcel in) {
            return new OrdersResponseBean(in);
        }

        @Override
        public OrdersResponseBean[] newArray(int size) {
            return new OrdersResponseBean[size];
        }
    };
}
