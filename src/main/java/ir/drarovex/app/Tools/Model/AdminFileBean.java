/*
 * Parcelable holder of a single path string, written and read as one string.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class AdminFileBean implements Parcelable {

    private String path;

    public AdminFileBean(String path) {
        this.path = path;
    }

    protected AdminFileBean(Parcel in) {
        path = in.readString();
    }

    public static final Creator<AdminFileBean> CREATOR = new Creator<AdminFileBean>() {
        @Override
        public AdminFileBean createFromParcel(Parcel in) {
            return new AdminFileBean(in);
        }

        @Override
        public AdminFileBean[] newArray(int size) {
            return new AdminFileBean[size];
        }
    };

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be written here and read at the same position in the Parcel
        // constructor.
        dest.writeString(path);
    }
}
