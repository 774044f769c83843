/*
 * Parcelable record of an account, amount, name, description and attached document file, set once
 * and read through getters. The public constructor takes amount before account, unlike the field
 * and parcel order, so callers must follow the constructor's own argument order.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class WebmoneyChargeBean implements Parcelable {

    private String account;
    private double amount;
    private String name;
    private String description;
    private File document;

    public WebmoneyChargeBean(double amount, String account, String name, String description, File document) {
        this.amount = amount;
        this.account = account;
        this.name = name;
        this.description = description;
        this.document = document;
    }

    /**
     * Reads account, amount, name, description, then document, the exact order writeToParcel
     * writes; any change on one side must be made on the other.
     */
    protected WebmoneyChargeBean(Parcel in) {
        account = in.readString();
        amount = in.readDouble();
        name = in.readString();
        description = in.readString();
        // The cast is needed because readSerializable returns a Serializable; File implements that
        // interface.
        document = (File) in.readSerializable();
    }

    public static final Creator<WebmoneyChargeBean> CREATOR = new Creator<WebmoneyChargeBean>() {
        @Override
        public WebmoneyChargeBean createFromParcel(Parcel in) {
            return new WebmoneyChargeBean(in);
        }

        @Override
        public WebmoneyChargeBean[] newArray(int size) {
            return new WebmoneyChargeBean[size];
        }
    };

    public String getAccount() {
        return account;
    }

    public double getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public File getDocument() {
        return document;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Account comes first here even though the constructor takes amount first; the reading
        // constructor depends on this parcel order, not the constructor's.
        parcel.writeString(account);
        parcel.writeDouble(amount);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeSerializable(document);
    }

}
