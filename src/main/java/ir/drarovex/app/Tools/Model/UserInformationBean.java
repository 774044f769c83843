/*
 * Holds a user's profile and moves it between Android components as a Parcel. The profile covers
 * name, national code, contact details, address, postcode, an int balance, role, approvals and
 * department.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInformationBean implements Parcelable {

    private String name;
    private String national_code;
    private String email;
    private String phone;
    private String mobile;
    private String address;
    private String postcode;
    private int balance;
    private String user_role;
    private String approvals;
    private String department;

    /**
     * Leaves every string null and balance at 0, so every getter on such a bean returns null.
     */
    public UserInformationBean() {
    }

    public UserInformationBean(String name, String national_code, String email, String phone, String mobile, String address, String postcode, int balance, String user_role, String approvals, String department) {
        this.name = name;
        this.national_code = national_code;
        this.email = email;
        this.phone = phone;
        this.mobile = mobile;
        this.address = address;
        this.postcode = postcode;
        this.balance = balance;
        this.user_role = user_role;
        this.approvals = approvals;
        this.department = department;
    }

    /**
     * Reads the eleven fields in the order writeToParcel writes them. balance is the one int,
     * between postcode and user_role. Moving it or any string on one side only misaligns all later
     * fields.
     */
    protected UserInformationBean(Parcel in) {
        name = in.readString();
        national_code = in.readString();
        email = in.readString();
        phone = in.readString();
        mobile = in.readString();
        address = in.readString();
        postcode = in.readString();
        balance = in.readInt();
        user_role = in.readString();
        approvals = in.readString();
        department = in.readString();
    }

    /**
     * The framework uses this, as can code reading a Parcel directly, to rebuild beans. newArray
     * only allocates an empty array of the given size.
     */
    public static final Creator<UserInformationBean> CREATOR = new Creator<UserInformationBean>() {
        @Override
        public UserInformationBean createFromParcel(Parcel in) {
            return new UserInformationBean(in);
        }

        @Override
        public UserInformationBean[] newArray(int size) {
            return new UserInformationBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getNational_code() {
        return national_code;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getPostcode() {
        return postcode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor relies on. Null strings are
        // written and read back as null.
        dest.writeString(name);
        dest.writeString(national_code);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(mobile);
        dest.writeString(address);
        dest.writeString(postcode);
        dest.writeInt(balance);
        dest.writeString(user_role);
        dest.writeString(approvals);
        dest.writeString(department);
    }
}
