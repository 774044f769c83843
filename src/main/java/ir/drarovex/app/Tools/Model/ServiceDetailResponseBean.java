/*
 * Carries a success flag, a message and nine fixed ServiceDetailBean slots, and serializes them to
 * a Parcel one after another. The Parcel constructor reads back the byte, then the string, then
 * the nine slots in the first-to-ninth order that writeToParcel writes them. Inserting, removing
 * or reordering a slot on one side alone would shift every later value and misread the parcel.
 * Android rebuilds the object through CREATOR.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceDetailResponseBean extends BaseResponse implements Parcelable {

    private boolean success;
    private String message;
    /**
     * Each slot may be null: writeParcelable records a null marker and readParcelable returns null
     * for it, so empty slots survive a round trip.
     */
    private ServiceDetailBean firstDetail;
    private ServiceDetailBean secondDetail;
    private ServiceDetailBean thirdDetail;
    private ServiceDetailBean fourthDetail;
    private ServiceDetailBean fifthDetail;
    private ServiceDetailBean sixthDetail;
    private ServiceDetailBean seventhDetail;
    private ServiceDetailBean eighthDetail;
    private ServiceDetailBean ninthDetail;

    protected ServiceDetailResponseBean(Parcel in) {
        success = in.readByte() != 0;
        message = in.readString();
        // The ServiceDetailBean class loader lets readParcelable find that class when it
        // instantiates the slot from the class name stored in the parcel.
        firstDetail = in.readParcelable(ServiceDetailBean.class.getClassLoader());
        secondDetail = in.readParcelable(ServiceDetailBean.class.getClassLoader());
        thirdDetail = in.readParcelable(ServiceDetailBean.class.getClassLoader());
        fourthDetail = in.readParcelable(ServiceDetailBean.class.getClassLoader());
        fifthDetail = in.readParcelable(ServiceDetailBean.class.getClassLoader());
        sixthDetail = in.readParcelable(ServiceDetailBean.class.getClassLoader());
        seventhDetail = in.readParcelable(ServiceDetailBean.class.getClassLoader());
        eighthDetail = in.readParcelable(ServiceDetailBean.class.getClassLoader());
        ninthDetail = in.readParcelable(ServiceDetailBean.class.getClassLoader());
    }

    /**
     * Stores the nine references as given, with no null checks, and the argument order maps
     * one-to-one onto the first through ninth slots.
     */
    public ServiceDetailResponseBean(boolean success, String message, ServiceDetailBean firstDetail, ServiceDetailBean secondDetail, ServiceDetailBean thirdDetail, ServiceDetailBean fourthDetail, ServiceDetailBean fifthDetail, ServiceDetailBean sixthDetail, ServiceDetailBean seventhDetail, ServiceDetailBean eighthDetail, ServiceDetailBean ninthDetail) {
        this.success = success;
        this.message = message;
        this.firstDetail = firstDetail;
        this.secondDetail = secondDetail;
        this.thirdDetail = thirdDetail;
        this.fourthDetail = fourthDetail;
        this.fifthDetail = fifthDetail;
        this.sixthDetail = sixthDetail;
        this.seventhDetail = seventhDetail;
        this.eighthDetail = eighthDetail;
        this.ninthDetail = ninthDetail;
    }

    public static final Creator<ServiceDetailResponseBean> CREATOR = new Creator<ServiceDetailResponseBean>() {
        @Override
        public ServiceDetailResponseBean createFromParcel(Parcel in) {
            return new ServiceDetailResponseBean(in);
        }

        @Override
        public ServiceDetailResponseBean[] newArray(int size) {
            return new ServiceDetailResponseBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(message);
        // Passing flags through lets each nested ServiceDetailBean see the same write flags as
        // this object.
        dest.writeParcelable(firstDetail, flags);
        dest.writeParcelable(secondDetail, flags);
        dest.writeParcelable(thirdDetail, flags);
        dest.writeParcelable(fourthDetail, flags);
        dest.writeParcelable(fifthDetail, flags);
        dest.writeParcelable(sixthDetail, flags);
        dest.writeParcelable(seventhDetail, flags);
        dest.writeParcelable(eighthDetail, flags);
        dest.writeParcelable(ninthDetail, flags);
    }
}
