/*
 * Wraps a single verification code string so it can travel in a Parcel and be read back as a
 * CheckVerificationResponseBean.VerificationStatus. The Parcel constructor and writeToParcel
 * handle that one string in matching order.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class PostalBean implements Parcelable {
    private String verificationCode;

    protected PostalBean(Parcel in) {
        verificationCode = in.readString();
    }


    public PostalBean(String verificationCode) {
        this.verificationCode = verificationCode;
    }
    /**
     * Hands the stored string unchanged to VerificationStatus.valueOf, so its exact spelling and
     * case decide the result.
     */
    public CheckVerificationResponseBean.VerificationStatus getVerificationStatus() {
        return CheckVerificationResponseBean.VerificationStatus.valueOf(verificationCode);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(verificationCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PostalBean> CREATOR = new Creator<PostalBean>() {
        @Override
        public PostalBean createFromParcel(Parcel in) {
            return new PostalBean(in);
        }

        @Override
        public PostalBean[] newArray(int size) {
            return new PostalBean[size];
        }
    };
}
