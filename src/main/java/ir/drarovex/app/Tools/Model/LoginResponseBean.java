/*
 * Keeps the outcome of a login: an error value, a message, a result code, an error id and a token,
 * set either through the public constructor or from a Parcel. Getters expose every field except
 * errorId, which only writeToParcel reads.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Login result parcelled as error, message, resultCode, errorId, token. The two ints and
 * three strings must be read in exactly that order.
 */
public class LoginResponseBean extends BaseResponse implements Parcelable {

    //Properties
    private int error;
    private String message;
    private int resultCode;
    private String errorId;
    private String token;

    //Constructors
    public LoginResponseBean(int error, String message, int resultCode, String errorId, String token) {
        this.error = error;
        this.message = message;
        this.resultCode = resultCode;
        this.errorId = errorId;
        this.token = token;
    }

    protected LoginResponseBean(Parcel in) {
        error = in.readInt();
        message = in.readString();
        resultCode = in.readInt();
        errorId = in.readString();
        token = in.readString();
    }

    /**
     * Parcel-based callers use this static CREATOR to rebuild the bean. newArray only allocates
     * the array, so every slot starts null.
     */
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
    public int getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Returns the token exactly as stored. It is null if it was null when written, because
     * writeString and readString carry null through.
     */
    public String getToken() {
        return token;
    }

    //Implemented Methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(error);
        dest.writeString(message);
        dest.writeInt(resultCode);
        dest.writeString(errorId);
        dest.writeString(token);
    }
}
