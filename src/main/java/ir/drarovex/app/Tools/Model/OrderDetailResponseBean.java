/*
 * Bundles an error flag, a message and a list of OrderDetailBean so the whole response can be
 * parcelled as one object. The list is written with writeTypedList and rebuilt with
 * createTypedArrayList through OrderDetailBean.CREATOR. Each element therefore uses
 * OrderDetailBean's own field order inside this stream.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Response wrapper holding an error flag, a message and the order details, parcelled in that
 * order.
 */
public class OrderDetailResponseBean extends BaseResponse implements Parcelable {

    private boolean error;
    private String message;
    private ArrayList<OrderDetailBean> orderDetails;

    protected OrderDetailResponseBean(Parcel in) {
        error = in.readByte() != 0;
        message = in.readString();
        // Rebuilds the list one element at a time through OrderDetailBean.CREATOR. A list that was
        // written as null comes back as null, not as an empty list.
        orderDetails = in.createTypedArrayList(OrderDetailBean.CREATOR);
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * show through getOrderDetails.
     */
    public OrderDetailResponseBean(boolean error, String msg, ArrayList<OrderDetailBean> orderDetails) {
        this.error = error;
        this.message = msg;
        this.orderDetails = orderDetails;
    }

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<OrderDetailBean> getOrderDetails() {
        return orderDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (error ? 1 : 0));
        dest.writeString(message);
        // writeTypedList writes no class name per element. The reader must therefore use the
        // matching CREATOR, as the Parcel constructor does.
        dest.writeTypedList(orderDetails);
    }

    public static final Creator<OrderDetailResponseBean> CREATOR = new Creator<OrderDetailResponseBean>() {
        @Override
        public OrderDetailResponseBean createFromParcel(Parcel in) {
            return new OrderDetailResponseBean(in);
        }

        @Override
        public OrderDetailResponseBean[] newArray(int size) {
            return new OrderDetailResponseBean[size];
        }
    };
}
