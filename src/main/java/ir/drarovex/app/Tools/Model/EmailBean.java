/*
 * Wraps one status string, parcels only that raw string, and exposes it as a
 * CheckVerificationResponseBean.VerificationStatus constant.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class EmailBean implements Parcelable {
    private String status;

    /**
     * Converts with Enum.valueOf on every call, so status must exactly match a constant name, case
     * included. Any other value throws IllegalArgumentException, and null throws
     * NullPointerException.
     */
    public CheckVerificationResponseBean.VerificationStatus getStatus() {
        return CheckVerificationResponseBean.VerificationStatus.valueOf(status);
    }

    public EmailBean(String status) {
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

    protected EmailBean(Parcel in) {
        status = in.readString();
    }

    public static final Creator<EmailBean> CREATOR = new Creator<EmailBean>() {
        @Override
        public EmailBean createFromParcel(Parcel in) {
            return new EmailBean(in);
        }

        @Override
        public EmailBean[] newArray(int size) {
            return new EmailBean[size];
        }
    };
}
