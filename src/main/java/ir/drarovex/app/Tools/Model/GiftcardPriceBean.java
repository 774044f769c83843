/*
 * Holds one priced option, with an id, title, numeric price, currency and enabled flag, flattened
 * to a Parcel. GiftcardCategoryResponseBean nests lists of these and rebuilds them through
 * CREATOR.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftcardPriceBean implements Parcelable {

    //Properties
    private int id;
    private String title;
    private double price;
    private String currency;
    private boolean enabled;

    //Constructors
    public GiftcardPriceBean(int id, String title, double price, String currency, boolean enabled) {
        this.id = id;
        this.title = title;
        this.price = price;
        this.currency = currency;
        this.enabled = enabled;
    }

    protected GiftcardPriceBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        // The price is a double read at this exact position, between the title string and the
        // currency string. Moving it on only one side would misread this field and every field
        // after it.
        price = in.readDouble();
        currency = in.readString();
        // The enabled flag is the final byte, and any nonzero value reads as true.
        enabled = in.readByte() != 0;
    }

    public static final Creator<GiftcardPriceBean> CREATOR = new Creator<GiftcardPriceBean>() {
        @Override
        public GiftcardPriceBean createFromParcel(Parcel in) {
            return new GiftcardPriceBean(in);
        }

        @Override
        public GiftcardPriceBean[] newArray(int size) {
            return new GiftcardPriceBean[size];
        }
    };

    //Getters
    public String getTitle() {
        return title;
    }

    public double getPrice() {
        return price;
    }

    public boolean getEnabled() {
        return enabled;
    }

    //Implemented Methods

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeDouble(price);
        dest.writeString(currency);
        // The flag is stored as 1 or 0 so the Parcel constructor can read it back with readByte
        // and compare it against zero.
        dest.writeByte((byte) (enabled ? 1 : 0));
    }
}
