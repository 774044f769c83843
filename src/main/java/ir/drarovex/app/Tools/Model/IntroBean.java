/*
 * Parcels a single int index. The only constructor shown reads from a Parcel, so instances come
 * through CREATOR.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class IntroBean implements Parcelable {
    private int index;

    protected IntroBean(Parcel in) {
        // The only field, so the read and write order cannot drift apart.
        index = in.readInt();
    }

    public static final Creator<IntroBean> CREATOR = new Creator<IntroBean>() {
        @Override
        public IntroBean createFromParcel(Parcel in) {
            return new IntroBean(in);
        }

        @Override
        public IntroBean[] newArray(int size) {
            return new IntroBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
    }
}
