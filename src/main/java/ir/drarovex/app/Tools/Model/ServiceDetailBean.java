/*
 * Describes a service with a title, description, logo and a nested ServiceServicesBean. It can be
 * written to a Parcel and rebuilt from one, so it can be passed between Android components.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceDetailBean implements Parcelable {

    private String title;
    private String desc;
    private String logo;
    private ServiceServicesBean services;

    public ServiceDetailBean(String title, String desc, String logo, ServiceServicesBean services) {
        this.title = title;
        this.desc = desc;
        this.logo = logo;
        this.services = services;
    }

    protected ServiceDetailBean(Parcel in) {
        title = in.readString();
        desc = in.readString();
        logo = in.readString();
        // The nested bean is read with its own class's loader so its CREATOR can be found. It must
        // come after the three strings, matching the order in writeToParcel.
        services = in.readParcelable(ServiceServicesBean.class.getClassLoader());
    }

    public static final Creator<ServiceDetailBean> CREATOR = new Creator<ServiceDetailBean>() {
        @Override
        public ServiceDetailBean createFromParcel(Parcel in) {
            return new ServiceDetailBean(in);
        }

        @Override
        public ServiceDetailBean[] newArray(int size) {
            return new ServiceDetailBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(logo);
        // writeParcelable writes the nested bean's class name before its data. A null services
        // field is written as a marker that reads back as null.
        dest.writeParcelable(services, flags);
    }
}
