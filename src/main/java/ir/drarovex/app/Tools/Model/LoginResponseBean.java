package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Login result parcelled as userId, token, expiresIn, message, refreshToken. The two ints and
 * three strings must be read in exactly that order.
 */
public class LoginResponseBean extends BaseResponse implements Parcelable {

    //Properties
    private int userId;
    private String token;
    private int expiresIn;
    private String message;
    private String refreshToken;

    //Constructors
    public LoginResponseBean(int userId, String token, int expiresIn, String message, String refreshToken) {
        this.userId = userId;
        this.token = token;
        this.expiresIn = expiresIn;
        this.message = message;
        this.refreshToken = refreshToken;
    }

    protected LoginResponseBean(Parcel in) {
        userId = in.readInt();
        token = in.readString();
        expiresIn = in.readInt();
        message = in.readString();
        refreshToken = in.readString();
    }

    public static final Creator<LoginResponseBean> CREATOR = new Creator<LoginResponseBean>() {
        @Override
        public LoginResponseBean createFromParcel(Parcel in) {
            return new LoginResponseBean(in);
        }

        @Override
        public LoginResponseBean[] newArray(int size) {
            return new LoginResponseBean[size];
        }
    };


    //Getters
    public int getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returned as stored. No conversion or expiry time is computed here.
     */
    public int getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    //Implemented Methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(token);
        dest.writeInt(expiresIn);
        dest.writeString(message);
        dest.writeString(refreshToken);
    }
}
