/*
 * Parcelable pair of a verification flag and a mobile number; its only constructor reads from a
 * parcel, so instances are made through CREATOR.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class VerfiyMobileBean implements Parcelable {

    private boolean verified;
    private String mobile;

    protected VerfiyMobileBean(Parcel in) {
        // Reads in the order writeToParcel writes: the flag as a byte, nonzero meaning true, then
        // the number.
        verified = in.readByte() != 0;
        mobile = in.readString();
    }

    public static final Creator<VerfiyMobileBean> CREATOR = new Creator<VerfiyMobileBean>() {
        @Override
        public VerfiyMobileBean createFromParcel(Parcel in) {
            return new VerfiyMobileBean(in);
        }

        @Override
        public VerfiyMobileBean[] newArray(int size) {
            return new VerfiyMobileBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (verified ? 1 : 0));
        parcel.writeString(mobile);
    }

}
