/*
 * Holds one charge request made of an amount, a reference, an email, a description and a receipt
 * File, with no setters declared. Its parcel layout matches PaypalChargeBean's field for field:
 * reference, amount, email, description, then the serialized receipt. The Parcel constructor must
 * keep that same order.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class PerfectMoneyChargeBean implements Parcelable {

    private String reference;
    private double amount;
    private String email;
    private String description;
    private File receipt;

    /**
     * Takes amount first while the parcel writes reference first, so the parameter order does not
     * follow the wire order. No input is checked: a zero or negative amount, null strings or a
     * null receipt are all stored unchanged.
     */
    public PerfectMoneyChargeBean(double amount, String reference, String email, String description, File receipt) {
        this.amount = amount;
        this.reference = reference;
        this.email = email;
        this.description = description;
        this.receipt = receipt;
    }



    protected PerfectMoneyChargeBean(Parcel in) {
        reference = in.readString();
        amount = in.readDouble();
        email = in.readString();
        description = in.readString();
        // Deserializes the receipt into a new File that holds the written path. The file on disk
        // is not transferred, so the path is only useful if the file still exists there when it is
        // read.
        receipt = (File) in.readSerializable();
    }

    public String getReference() {
        return reference;
    }

    public double getAmount() {
        return amount;
    }

    public String getEmail() {
        return email;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public File getReceipt() {
        return receipt;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reference);
        dest.writeDouble(amount);
        dest.writeString(email);
        dest.writeString(description);
        // Only the File object, in effect its path, goes into the parcel; the receipt's bytes are
        // not written.
        dest.writeSerializable(receipt);
    }

    /**
     * Android locates this field by name. createFromParcel delegates to the Parcel constructor,
     * and newArray allocates an array of the requested size with every slot null.
     */
    public static final Creator<PerfectMoneyChargeBean> CREATOR = new Creator<PerfectMoneyChargeBean>() {
        @Override
        public PerfectMoneyChargeBean createFromParcel(Parcel in) {
            return new PerfectMoneyChargeBean(in);
        }

        @Override
        public PerfectMoneyChargeBean[] newArray(int size) {
            return new PerfectMoneyChargeBean[size];
        }
    };
}
