/*
 * Wraps a list of AdminDetail items as one Parcelable. The list is written with writeTypedList and
 * read back with createTypedArrayList using AdminDetail.CREATOR; a null list is written as a count
 * of -1 and comes back as null.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AdminDetailBean implements Parcelable {

    private ArrayList<AdminDetail> items;

    public AdminDetailBean(ArrayList<AdminDetail> items) {
        this.items = items;
    }

    protected AdminDetailBean(Parcel in) {
        items = in.createTypedArrayList(AdminDetail.CREATOR);
    }

    public static final Creator<AdminDetailBean> CREATOR = new Creator<AdminDetailBean>() {
        @Override
        public AdminDetailBean createFromParcel(Parcel in) {
            return new AdminDetailBean(in);
        }

        @Override
        public AdminDetailBean[] newArray(int size) {
            return new AdminDetailBean[size];
        }
    };

    public ArrayList<AdminDetail> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
    }
}
