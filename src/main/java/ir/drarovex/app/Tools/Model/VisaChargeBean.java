/*
 * Parcelable record of a charge: card number, amount, holder name, bank code, email and an
 * attached document file. It is set once through the constructor, read through getters, and moved
 * between Android components by parceling, where the parcel constructor and writeToParcel must
 * stay in step field by field.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class VisaChargeBean implements Parcelable {

    private String cardNumber;
    private double amount;
    private String holderName;
    private String bankCode;
    private String email;
    private File document;

    /**
     * Field order here must match writeToParcel exactly, since a parcel has no field names;
     * swapping two string reads would silently exchange their values.
     */
    protected VisaChargeBean(Parcel in) {
        cardNumber = in.readString();
        amount = in.readDouble();
        holderName = in.readString();
        bankCode = in.readString();
        email = in.readString();
        // The cast is needed because readSerializable returns a Serializable; File implements that
        // interface, so the document goes through Java serialization.
        document = (File) in.readSerializable();
    }

    public VisaChargeBean(String cardNumber, double amount, String holderName, String bankCode, String email, File document) {
        this.cardNumber = cardNumber;
        this.amount = amount;
        this.holderName = holderName;
        this.bankCode = bankCode;
        this.email = email;
        this.document = document;
    }

    public static final Creator<VisaChargeBean> CREATOR = new Creator<VisaChargeBean>() {
        @Override
        public VisaChargeBean createFromParcel(Parcel in) {
            return new VisaChargeBean(in);
        }

        @Override
        public VisaChargeBean[] newArray(int size) {
            return new VisaChargeBean[size];
        }
    };

    public String getCardNumber() {
        return cardNumber;
    }

    public double getAmount() {
        return amount;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getBankCode() {
        return bankCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getEmail() {
        return email;
    }

    public File getDocument() {
        return document;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(cardNumber);
        parcel.writeDouble(amount);
        parcel.writeString(holderName);
        parcel.writeString(bankCode);
        parcel.writeString(email);
        // Written last to match the final read in the parcel constructor.
        parcel.writeSerializable(document);
    }

}
