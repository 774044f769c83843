/*
 * Wraps one status string, parcels only that raw string, and hands it out as a
 * CheckVerificationResponseBean.VerificationStatus constant.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class MobileBean implements Parcelable {
    private String status;

    /**
     * Calls Enum.valueOf on each call, so status has to equal a constant's exact name. Any other
     * text throws IllegalArgumentException, and a null status throws NullPointerException.
     */
    public CheckVerificationResponseBean.VerificationStatus getStatus() {
        return CheckVerificationResponseBean.VerificationStatus.valueOf(status);
    }

    public MobileBean(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
    }

    protected MobileBean(Parcel in) {
        status = in.readString();
    }

    public static final Creator<MobileBean> CREATOR = new Creator<MobileBean>() {
        @Override
        public MobileBean createFromParcel(Parcel in) {
            return new MobileBean(in);
        }

        @Override
        public MobileBean[] newArray(int size) {
            return new MobileBean[size];
        }
    };
}
