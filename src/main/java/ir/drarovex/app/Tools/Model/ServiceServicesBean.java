/*
 * Groups eight ServiceInfoBean entries in fixed named slots and serializes them to a Parcel.
 * writeToParcel emits the slots first to eighth, and the Parcel constructor reads them back in
 * that same order using the ServiceInfoBean class loader. There is no count or header, so position
 * alone decides which slot a value lands in.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceServicesBean implements Parcelable {
    /**
     * Slots may hold null: writeParcelable writes a null marker that readParcelable turns back
     * into null.
     */
    private ServiceInfoBean firstService;
    private ServiceInfoBean secondService;
    private ServiceInfoBean thirdService;
    private ServiceInfoBean fourthService;
    private ServiceInfoBean fifthService;
    private ServiceInfoBean sixthService;
    private ServiceInfoBean seventhService;
    private ServiceInfoBean eighthService;

    protected ServiceServicesBean(Parcel in) {
        // Each read consumes the class name and body of one entry, so a single mismatched slot
        // would misalign all the reads that follow.
        firstService = in.readParcelable(ServiceInfoBean.class.getClassLoader());
        secondService = in.readParcelable(ServiceInfoBean.class.getClassLoader());
        thirdService = in.readParcelable(ServiceInfoBean.class.getClassLoader());
        fourthService = in.readParcelable(ServiceInfoBean.class.getClassLoader());
        fifthService = in.readParcelable(ServiceInfoBean.class.getClassLoader());
        sixthService = in.readParcelable(ServiceInfoBean.class.getClassLoader());
        seventhService = in.readParcelable(ServiceInfoBean.class.getClassLoader());
        eighthService = in.readParcelable(ServiceInfoBean.class.getClassLoader());
    }

    /**
     * Keeps the eight references as given, in parameter order.
     */
    public ServiceServicesBean(ServiceInfoBean firstService, ServiceInfoBean secondService, ServiceInfoBean thirdService, ServiceInfoBean fourthService, ServiceInfoBean fifthService, ServiceInfoBean sixthService, ServiceInfoBean seventhService, ServiceInfoBean eighthService) {
        this.firstService = firstService;
        this.secondService = secondService;
        this.thirdService = thirdService;
        this.fourthService = fourthService;
        this.fifthService = fifthService;
        this.sixthService = sixthService;
        this.seventhService = seventhService;
        this.eighthService = eighthService;
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to size arrays of this
     * type.
     */
    public static final Creator<ServiceServicesBean> CREATOR = new Creator<ServiceServicesBean>() {
        @Override
        public ServiceServicesBean createFromParcel(Parcel in) {
            return new ServiceServicesBean(in);
        }

        @Override
        public ServiceServicesBean[] newArray(int size) {
            return new ServiceServicesBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format, so any change to it needs the same change in the
        // Parcel constructor.
        dest.writeParcelable(firstService, flags);
        dest.writeParcelable(secondService, flags);
        dest.writeParcelable(thirdService, flags);
        dest.writeParcelable(fourthService, flags);
        dest.writeParcelable(fifthService, flags);
        dest.writeParcelable(sixthService, flags);
        dest.writeParcelable(seventhService, flags);
        dest.writeParcelable(eighthService, flags);
    }
}
