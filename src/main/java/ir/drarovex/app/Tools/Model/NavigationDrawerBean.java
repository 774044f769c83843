/*
 * Holds an id, a title, a badge count and an enabled flag for one entry, and flattens them into a
 * Parcel in that order.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class NavigationDrawerBean implements Parcelable {
    private int id;
    private String title;
    private int badgeCount;
    private boolean enabled;

    protected NavigationDrawerBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        badgeCount = in.readInt();
        // The enabled flag is the trailing byte. writeToParcel stores 1 or 0, and any nonzero
        // value reads as true.
        enabled = in.readByte() != 0;
    }

    public static final Creator<NavigationDrawerBean> CREATOR = new Creator<NavigationDrawerBean>() {
        @Override
        public NavigationDrawerBean createFromParcel(Parcel in) {
            return new NavigationDrawerBean(in);
        }

        @Override
        public NavigationDrawerBean[] newArray(int size) {
            return new NavigationDrawerBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two ints sit on either side of a string, so reordering either side would make
        // readInt consume string data.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(badgeCount);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }
}
