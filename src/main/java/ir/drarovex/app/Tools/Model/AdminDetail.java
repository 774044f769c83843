/*
 * Carries one name/value pair between Android components as a Parcelable. writeToParcel writes
 * name then value, and the Parcel constructor reads them back in that order, so the two must
 * change together.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One label/value line the admin added to an order.
 */
public class AdminDetail implements Parcelable {

    private String name;
    private String value;

    public AdminDetail(String name, String value) {
        this.name = name;
        this.value = value;
    }

    protected AdminDetail(Parcel in) {
        name = in.readString();
        value = in.readString();
    }

    /**
     * Parcel reading, including AdminDetailBean's typed list, rebuilds instances through this
     * CREATOR.
     */
    public static final Creator<AdminDetail> CREATOR = new Creator<AdminDetail>() {
        @Override
        public AdminDetail createFromParcel(Parcel in) {
            return new AdminDetail(in);
        }

        @Override
        public AdminDetail[] newArray(int size) {
            return new AdminDetail[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
    }
}
