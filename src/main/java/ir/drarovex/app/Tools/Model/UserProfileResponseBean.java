/*
 * Parcelable profile response holding a success flag, message, nested user information, status and
 * error codes, credit, referral URL and avatar. Instances come from the full constructor or are
 * rebuilt from a parcel through CREATOR. writeToParcel and the parcel constructor must handle the
 * eight fields in the same order and with the same types, because a parcel carries no field names
 * and any mismatch shifts every later value.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserProfileResponseBean extends BaseResponse implements Parcelable {

    private boolean success;
    private String message;
    private UserInformationBean userInformation;
    private int status;
    private int errorCode;
    private int userCredit;
    private String userReferralUrl;
    private String avatar;

    protected UserProfileResponseBean(Parcel in) {
        // The boolean travels as one byte, 1 for true and 0 for false, matching the writeByte in
        // writeToParcel.
        success = in.readByte() != 0;
        message = in.readString();
        // The class loader lets the parcel find the UserInformationBean class when it rebuilds the
        // nested object.
        userInformation = in.readParcelable(UserInformationBean.class.getClassLoader());
        status = in.readInt();
        errorCode = in.readInt();
        userCredit = in.readInt();
        userReferralUrl = in.readString();
        avatar = in.readString();
    }

    public UserProfileResponseBean(boolean success, String message, UserInformationBean userInformation, int status, int errorCode, int userCredit, String userReferralUrl, String avatar) {
        this.success = success;
        this.message = message;
        this.userInformation = userInformation;
        this.status = status;
        this.errorCode = errorCode;
        this.userCredit = userCredit;
        this.userReferralUrl = userReferralUrl;
        this.avatar = avatar;
    }

    public static final Creator<UserProfileResponseBean> CREATOR = new Creator<UserProfileResponseBean>() {
        @Override
        public UserProfileResponseBean createFromParcel(Parcel in) {
            return new UserProfileResponseBean(in);
        }

        @Override
        public UserProfileResponseBean[] newArray(int size) {
            return new UserProfileResponseBean[size];
        }
    };

    /**
     * Never returns null: when userInformation is missing, a fresh empty UserInformationBean is
     * built and not stored, so each such call gives a new instance.
     */
    public UserInformationBean getUserInformation() {
        return (userInformation == null ? new UserInformationBean() : userInformation);
    }

    public int getUserCredit() {
        return userCredit;
    }

    public String getUserReferralUrl() {
        return userReferralUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (success ? 1 : 0));
        parcel.writeString(message);
        // Passes the same flags on so the nested bean writes itself the same way.
        parcel.writeParcelable(userInformation, i);
        parcel.writeInt(status);
        parcel.writeInt(errorCode);
        parcel.writeInt(userCredit);
        parcel.writeString(userReferralUrl);
        parcel.writeString(avatar);
    }

}
