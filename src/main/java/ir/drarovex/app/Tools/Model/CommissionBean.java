/*
 * Holds three int amounts of a commission and lets them travel between Android components as a
 * Parcel.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class CommissionBean implements Parcelable {

    private int total;
    private int price;
    private int rate;

    public CommissionBean(int total, int price, int rate) {
        this.total = total;
        this.price = price;
        this.rate = rate;
    }

    /**
     * Reads total, price and rate in the same order that writeToParcel writes them. Changing one
     * order without the other silently swaps the values.
     */
    protected CommissionBean(Parcel in) {
        total = in.readInt();
        price = in.readInt();
        rate = in.readInt();
    }

    public static final Creator<CommissionBean> CREATOR = new Creator<CommissionBean>() {
        @Override
        public CommissionBean createFromParcel(Parcel in) {
            return new CommissionBean(in);
        }

        @Override
        public CommissionBean[] newArray(int size) {
            return new CommissionBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(price);
        dest.writeInt(rate);
    }
}
