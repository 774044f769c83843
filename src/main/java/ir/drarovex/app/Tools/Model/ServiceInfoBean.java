/*
 * Holds the text of one service: key, title, description, handle, ordering tips and instructions.
 * It flattens them into a Parcel as six strings so the bean can be passed between Android
 * components.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceInfoBean implements Parcelable {

    private String key;
    private String title;
    private String desc;
    private String handle;
    private String orderTips;
    private String instruction;

    public ServiceInfoBean(String key, String title, String desc, String handle, String orderTips, String instruction) {
        this.key = key;
        this.title = title;
        this.desc = desc;
        this.handle = handle;
        this.orderTips = orderTips;
        this.instruction = instruction;
    }

    /**
     * Reads the six strings in exactly the order writeToParcel writes them. A Parcel carries no
     * field names, so a field reordered or added on only one side shifts every later value.
     */
    protected ServiceInfoBean(Parcel in) {
        key = in.readString();
        title = in.readString();
        desc = in.readString();
        handle = in.readString();
        orderTips = in.readString();
        instruction = in.readString();
    }

    public static final Creator<ServiceInfoBean> CREATOR = new Creator<ServiceInfoBean>() {
        @Override
        public ServiceInfoBean createFromParcel(Parcel in) {
            return new ServiceInfoBean(in);
        }

        @Override
        public ServiceInfoBean[] newArray(int size) {
            return new ServiceInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are held.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(handle);
        dest.writeString(orderTips);
        dest.writeString(instruction);
    }
}
