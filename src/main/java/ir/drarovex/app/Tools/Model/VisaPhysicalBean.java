/*
 * Parcelable order line for physical cards: a card type with amount, quantity and price as ints.
 * Parceling stores the card type as its ordinal, so the order of VisaCardType constants must be
 * the same when a parcel is written and when it is read, or a different type comes back.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class VisaPhysicalBean implements Parcelable {

    private VisaCardType cardType;
    private int amount;
    private int quantity;
    private int price;

    protected VisaPhysicalBean(Parcel in) {
        // -1 marks a null card type
        int tmpCardType = in.readInt();
        // Maps the stored ordinal back through values(), e.g. VISA_CLASSIC is written as 1 and
        // values()[1] returns it.
        cardType = tmpCardType == -1 ? null : VisaCardType.values()[tmpCardType];
        amount = in.readInt();
        quantity = in.readInt();
        price = in.readInt();
    }

    public VisaPhysicalBean(VisaCardType cardType, int amount, int quantity, int price) {
        this.cardType = cardType;
        this.amount = amount;
        this.quantity = quantity;
        this.price = price;
    }

    public static final Creator<VisaPhysicalBean> CREATOR = new Creator<VisaPhysicalBean>() {
        @Override
        public VisaPhysicalBean createFromParcel(Parcel in) {
            return new VisaPhysicalBean(in);
        }

        @Override
        public VisaPhysicalBean[] newArray(int size) {
            return new VisaPhysicalBean[size];
        }
    };

    public VisaCardType getCardType() {
        return cardType;
    }

    public int getAmount() {
        return amount;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Ordinals start at 0, so -1 can never clash with a real constant.
        parcel.writeInt(cardType == null ? -1 : cardType.ordinal());
        parcel.writeInt(amount);
        parcel.writeInt(quantity);
        parcel.writeInt(price);
    }

}
