/*
 * Holds an id, a title, a featured flag, an image URL, a description and an available flag, and
 * round-trips them through an Android Parcel. The Parcel constructor reads the six fields in
 * exactly the sequence writeToParcel writes them, which is also the parameter order of the public
 * constructor.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class GiftcardCategoryBean implements Parcelable {

    //Properties
    private int id;
    private String title;
    private boolean featured;
    private String imageUrl;
    private String description;
    private boolean available;

    //Constructors
    public GiftcardCategoryBean(int id, String title, boolean featured, String imageUrl, String description, boolean available) {
        this.id = id;
        this.title = title;
        this.featured = featured;
        this.imageUrl = imageUrl;
        this.description = description;
        this.available = available;
    }

    /**
     * Each boolean travels as one byte. writeToParcel stores 1 or 0, and any nonzero byte reads
     * back as true.
     */
    protected GiftcardCategoryBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        featured = in.readByte() != 0;
        imageUrl = in.readString();
        description = in.readString();
        // The available flag is the last value written, so it has to be the last value read here.
        available =in.readByte() != 0;
    }

    public static final Creator<GiftcardCategoryBean> CREATOR = new Creator<GiftcardCategoryBean>() {
        @Override
        public GiftcardCategoryBean createFromParcel(Parcel in) {
            return new GiftcardCategoryBean(in);
        }

        @Override
        public GiftcardCategoryBean[] newArray(int size) {
            return new GiftcardCategoryBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean getFeatured() {
        return featured;
    }

    public boolean getAvailable() {
        return available;
    }





    //Methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is int, string, byte, string, string, byte. If it changes here without the
        // same change in the Parcel constructor, every later read is shifted and the fields get
        // the wrong data.
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeByte((byte) (featured ? 1 : 0));
        dest.writeString(imageUrl);
        dest.writeString(description);
        dest.writeByte((byte) (available ? 1 : 0));
    }
}
