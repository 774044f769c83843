/*
 * Wraps a single string so it can travel as a nested Parcelable, for example inside
 * OrderDetailBean's parcel. The string is set by the constructor and moved only through
 * writeToParcel and the Parcel constructor.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderMetaBean implements Parcelable {

    private String value;

    public OrderMetaBean(String value) {
        this.value = value;
    }

    protected OrderMetaBean(Parcel in) {
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the one string that the Parcel constructor reads back. A null value survives the
        // round trip as null.
        dest.writeString(value);
    }

    public static final Creator<OrderMetaBean> CREATOR = new Creator<OrderMetaBean>() {
        @Override
        public OrderMetaBean createFromParcel(Parcel in) {
            return new OrderMetaBean(in);
        }

        @Override
        public OrderMetaBean[] newArray(int size) {
            return new OrderMetaBean[size];
        }
    };
}
