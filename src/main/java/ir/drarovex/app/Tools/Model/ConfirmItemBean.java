/*
 * Holds a title and a subtitle string that can be flattened into an Android Parcel and rebuilt
 * from one.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfirmItemBean implements Parcelable {
    private String title;
    private String subtitle;

    /**
     * Reads title and then subtitle, the same order writeToParcel writes them. Both are strings,
     * so swapping the reads would silently exchange the two values with no error.
     */
    protected ConfirmItemBean(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
    }

    /**
     * The Parcelable contract requires this static field. Parcel-based callers use it to rebuild
     * single instances and to allocate typed arrays, whose slots all start null.
     */
    public static final Creator<ConfirmItemBean> CREATOR = new Creator<ConfirmItemBean>() {
        @Override
        public ConfirmItemBean createFromParcel(Parcel in) {
            return new ConfirmItemBean(in);
        }

        @Override
        public ConfirmItemBean[] newArray(int size) {
            return new ConfirmItemBean[size];
        }
    };

    public ConfirmItemBean(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
    }
}
