/*
 * Parcelable wrapper around a single file path string so it can be passed between Android
 * components.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserFileBean implements Parcelable {

    private String filePath;

    /**
     * Rebuilds from a parcel made by writeToParcel; this single read must mirror that single
     * writeString.
     */
    protected UserFileBean(Parcel in) {
        filePath = in.readString();
    }

    public UserFileBean(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Android uses this to recreate single instances and arrays from parcels.
     */
    public static final Creator<UserFileBean> CREATOR = new Creator<UserFileBean>() {
        @Override
        public UserFileBean createFromParcel(Parcel in) {
            return new UserFileBean(in);
        }

        @Override
        public UserFileBean[] newArray(int size) {
            return new UserFileBean[size];
        }
    };

    public String getFilePath() {
        return filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(filePath);

    }

}
