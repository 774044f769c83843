/*
 * Keeps one status string, writes and reads just that string through a Parcel, and returns it
 * converted to a CheckVerificationResponseBean.VerificationStatus constant.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class NationalBean implements Parcelable {
    private String status;

    /**
     * Enum.valueOf runs on every call. A status that is not an exact, case-matching constant name
     * throws IllegalArgumentException, and a null status throws NullPointerException.
     */
    public CheckVerificationResponseBean.VerificationStatus getStatus() {
        return CheckVerificationResponseBean.VerificationStatus.valueOf(status);
    }

    public NationalBean(String status) {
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

    protected NationalBean(Parcel in) {
        status = in.readString();
    }

    public static final Creator<NationalBean> CREATOR = new Creator<NationalBean>() {
        @Override
        public NationalBean createFromParcel(Parcel in) {
            return new NationalBean(in);
        }

        @Override
        public NationalBean[] newArray(int size) {
            return new NationalBean[size];
        }
    };
}
