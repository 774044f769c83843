/*
 * Holds one verification state as a string and parcels it as a single string. getState turns that
 * string into a CheckVerificationResponseBean.VerificationStatus constant each time it is called.
 * An invalid value only fails at that point.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneBean implements Parcelable{
    private String state;

    /**
     * Stores the string without checking it, so a value that names no VerificationStatus constant
     * is accepted here and in the parcel.
     */
    public PhoneBean(String status) {
        this.state = status;
    }


    protected PhoneBean(Parcel in) {
        state = in.readString();
    }



    /**
     * Uses Enum.valueOf, which needs an exact, case-sensitive match of a constant name. A null
     * state throws NullPointerException, and an unmatched name throws IllegalArgumentException on
     * every call.
     */
    public CheckVerificationResponseBean.VerificationStatus getState() {
        return CheckVerificationResponseBean.VerificationStatus.valueOf(state);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(state);
    }

    public static final Creator<PhoneBean> CREATOR = new Creator<PhoneBean>() {
        @Override
        public PhoneBean createFromParcel(Parcel in) {
            return new PhoneBean(in);
        }

        @Override
        public PhoneBean[] newArray(int size) {
            return new PhoneBean[size];
        }
    };


}
