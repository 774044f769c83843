/*
 * Holds one charge request: amount, reference, email, description and a receipt File. Values are
 * fixed when the object is built and read back through getters, since no setters are declared.
 * writeToParcel and the Parcel constructor share the order reference, amount, email, description,
 * receipt. The receipt is carried through Java serialization.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class PaypalChargeBean implements Parcelable {

    private String reference;
    private double amount;
    private String email;
    private String description;
    private File receipt;

    /**
     * Takes amount first, although the parcel writes reference first, so the parameter order is
     * independent of the wire order. Nothing is validated: zero or negative amounts and null
     * strings or receipt are stored as given.
     */
    public PaypalChargeBean(double amount, String reference, String email, String description, File receipt) {
        this.amount = amount;
        this.reference = reference;
        this.email = email;
        this.description = description;
        this.receipt = receipt;
    }



    protected PaypalChargeBean(Parcel in) {
        reference = in.readString();
        amount = in.readDouble();
        email = in.readString();
        description = in.readString();
        // The receipt is rebuilt as a new File holding the serialized path. The file itself is not
        // copied, so it must still exist at that path on the reading side.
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
        // Serializes only the File object, which holds a path, never the receipt's contents. This
        // keeps the parcel small, but the file must stay where the path points.
        dest.writeSerializable(receipt);
    }

    /**
     * Android finds this public static field by name. createFromParcel calls the Parcel
     * constructor, and newArray returns an array of the given size with every slot null.
     */
    public static final Creator<PaypalChargeBean> CREATOR = new Creator<PaypalChargeBean>() {
        @Override
        public PaypalChargeBean createFromParcel(Parcel in) {
            return new PaypalChargeBean(in);
        }

        @Override
        public PaypalChargeBean[] newArray(int size) {
            return new PaypalChargeBean[size];
        }
    };
}
