/*
 * Bundles an id, a message and a list of GiftcardCategoryBean items into one parcelable response.
 * The list is written with writeTypedList and rebuilt element by element through
 * GiftcardCategoryBean.CREATOR.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GiftcardsResponseBean extends BaseResponse implements Parcelable {

    //Properties
    private int id;
    private String message;
    private ArrayList<GiftcardCategoryBean> categories;

    //Constructors
    public GiftcardsResponseBean(int id, String message, ArrayList<GiftcardCategoryBean> categories) {
        this.id = id;
        this.message = message;
        this.categories = categories;
    }

    protected GiftcardsResponseBean(Parcel in) {
        id = in.readInt();
        message = in.readString();
        // Reads the count and then each category through its CREATOR. A null list written earlier
        // reads back as null, so getCategories can return null.
        categories = in.createTypedArrayList(GiftcardCategoryBean.CREATOR);
    }

    public static final Creator<GiftcardsResponseBean> CREATOR = new Creator<GiftcardsResponseBean>() {
        @Override
        public GiftcardsResponseBean createFromParcel(Parcel in) {
            return new GiftcardsResponseBean(in);
        }

        @Override
        public GiftcardsResponseBean[] newArray(int size) {
            return new GiftcardsResponseBean[size];
        }
    };

    //Getters
    public ArrayList<GiftcardCategoryBean> getCategories() {
        return categories;
    }

    //Methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(message);
        // The list is written last to match the read order in the Parcel constructor.
        dest.writeTypedList(categories);
    }
}
