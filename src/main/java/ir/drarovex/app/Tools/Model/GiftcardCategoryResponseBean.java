/*
 * Holds one entry's id, title, featured flag and image URL together with a list of
 * GiftcardPriceBean items, and parcels them as a unit. The nested list is written with
 * writeTypedList and rebuilt through GiftcardPriceBean.CREATOR, so each price is flattened inline
 * and not tagged with its class name.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class GiftcardCategoryResponseBean extends BaseResponse implements Parcelable {

    //Properties
    private int id;
    private String title;
    private boolean featured;
    private String imageUrl;
    private ArrayList<GiftcardPriceBean> prices;

    //Constructors
    public GiftcardCategoryResponseBean(int id, String title, boolean featured, String imageUrl, ArrayList<GiftcardPriceBean> prices) {
        this.id = id;
        this.title = title;
        this.featured = featured;
        this.imageUrl = imageUrl;
        this.prices = prices;
    }

    protected GiftcardCategoryResponseBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        featured = in.readByte() != 0;
        imageUrl = in.readString();
        // createTypedArrayList reads the element count and then builds each element with
        // GiftcardPriceBean.CREATOR. A null list written by writeTypedList comes back as null, and
        // an empty list comes back as an empty list.
        prices = in.createTypedArrayList(GiftcardPriceBean.CREATOR);
    }

    public static final Creator<GiftcardCategoryResponseBean> CREATOR = new Creator<GiftcardCategoryResponseBean>() {
        @Override
        public GiftcardCategoryResponseBean createFromParcel(Parcel in) {
            return new GiftcardCategoryResponseBean(in);
        }

        @Override
        public GiftcardCategoryResponseBean[] newArray(int size) {
            return new GiftcardCategoryResponseBean[size];
        }
    };

    //Getter methods
    public ArrayList<GiftcardPriceBean> getPrices() {
        return prices;
    }

    //Methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeByte((byte) (featured ? 1 : 0));
        dest.writeString(imageUrl);
        // This write must stay last to match the read order. The list is written as a count
        // followed by each price's own writeToParcel output.
        dest.writeTypedList(prices);
    }
}
