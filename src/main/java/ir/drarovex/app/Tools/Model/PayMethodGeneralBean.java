/*
 * Describes one payment option as a mutable bean. An instance is either created empty and filled
 * through setters, or restored from a Parcel. writeToParcel and the Parcel constructor share one
 * field order. The two enum fields travel as ordinals, with -1 meaning null, and the two File
 * fields go through Java serialization. getGatewayUrl is the only accessor with logic: it
 * normalises the URL scheme and stores the result back into the field.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class PayMethodGeneralBean implements Parcelable {
    private int id;
    private String title;
    private File icon;
    private String name;
    private String subtitle;
    private String provider;
    private String code;
    private String currency;
    private boolean secure;
    private String hint;
    private String image;
    private String color;
    private String category;
    private boolean featured;
    private int limit;
    private String gatewayUrl;
    private String account;
    private String merchantId;
    private BankName paymentType;
    /**
     * Written with writeDouble, so the exact double value survives parcelling with no rounding.
     */
    private double fee;
    private String website;
    private String logoUrl;
    private String callbackUrl;
    private String label;
    private String description;
    private OrderType gateway;
    private int priority;
    private int sortOrder;
    /**
     * Starts as true for beans built with the no-argument constructor, while secure, featured and
     * available start false. The Parcel constructor overwrites it with the stored byte.
     */
    private boolean enabled = true;
    private boolean available;
    private int serviceType;
    private String note;
    private File receipt;
    private String extra;
    private int rank;

    /**
     * Leaves every field at its Java default except enabled. The caller fills the rest through the
     * setters.
     */
    public PayMethodGeneralBean() {
    }



    /**
     * Must read in exactly writeToParcel's order. One field out of place shifts every value read
     * after it.
     */
    protected PayMethodGeneralBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        // readSerializable returns the deserialized object, and it is cast back to File here. If
        // the stream held an object of another type at this position, the cast throws
        // ClassCastException.
        icon = (File) in.readSerializable();
        name = in.readString();
        subtitle = in.readString();
        provider = in.readString();
        code = in.readString();
        currency = in.readString();
        secure = in.readByte() != 0;
        hint = in.readString();
        image = in.readString();
        color = in.readString();
        category = in.readString();
        featured = in.readByte() != 0;
        limit = in.readInt();
        gatewayUrl = in.readString();
        account = in.readString();
        merchantId = in.readString();
        fee = in.readDouble();
        website = in.readString();
        logoUrl = in.readString();
        callbackUrl = in.readString();
        label = in.readString();
        description = in.readString();
        // -1 means the gateway was null. Any other value is used as an index into
        // OrderType.values(), so the result depends on the order in which the constants are
        // declared. For example, a gateway with ordinal 2 is written as 2 and read back as
        // values()[2]. Reordering or inserting constants between write and read restores a
        // different gateway. An index past the end throws ArrayIndexOutOfBoundsException.
        int tmpGateway = in.readInt();
        gateway = tmpGateway == -1 ? null : OrderType.values()[tmpGateway];
        priority = in.readInt();
        sortOrder = in.readInt();
        enabled = in.readByte() != 0;
        available = in.readByte() != 0;
        serviceType = in.readInt();
        receipt = (File) in.readSerializable();
        int tmpPaymentType = in.readInt();
        // Uses the same ordinal scheme as gateway, with -1 for null, here over BankName.values().
        paymentType = tmpPaymentType == -1 ? null : BankName.values()[tmpPaymentType];
        note = in.readString();
        extra = in.readString();
        rank = in.readInt();
    }

    public int getServiceType() {
        return serviceType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public double getFee() {
        return fee;
    }

    public String getWebsite() {
        return website;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public OrderType getGateway() {
        return gateway;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGateway(OrderType gateway) {
        this.gateway = gateway;
    }

    public void setIcon(File icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }

    public String getLabel() {
        return label;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setReceipt(File receipt) {
        this.receipt = receipt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public String getDescription() {
        return description;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public int getId() {
        return id;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public File getIcon() {
        return icon;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getName() {
        return name;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getCode() {
        return code;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getCurrency() {
        return currency;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getProvider() {
        return provider;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getHint() {
        return hint;
    }

    public void setGatewayUrl(String gatewayUrl) {
        this.gatewayUrl = gatewayUrl;
    }

    public String getImage() {
        return image;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getColor() {
        return color;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getCategory() {
        return category;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public int getLimit() {
        return limit;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public boolean isFeatured() {
        return featured;
    }

    public String getGatewayUrl() {
        if (gatewayUrl == null) return "";
        if (!gatewayUrl.startsWith("http://") && !gatewayUrl.startsWith("https://"))
            gatewayUrl = "http://" + gatewayUrl;
        return gatewayUrl;
    }

    public String getAccount() {
        return account;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public BankName getPaymentType() {
        return paymentType;
    }

    public String getNote() {
        return note;
    }

    public String getExtra() {
        return extra;
    }

    public File getReceipt() {
        return receipt;
    }

    public int getRank() {
        return rank;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        // Serializes the File object itself, which holds a path. The file's contents on disk are
        // not written into the parcel.
        dest.writeSerializable(icon);
        dest.writeString(name);
        dest.writeString(subtitle);
        dest.writeString(provider);
        dest.writeString(code);
        dest.writeString(currency);
        dest.writeByte((byte) (secure ? 1 : 0));
        dest.writeString(hint);
        dest.writeString(image);
        dest.writeString(color);
        dest.writeString(category);
        dest.writeByte((byte) (featured ? 1 : 0));
        dest.writeInt(limit);
        dest.writeString(gatewayUrl);
        dest.writeString(account);
        dest.writeString(merchantId);
        dest.writeDouble(fee);
        dest.writeString(website);
        dest.writeString(logoUrl);
        dest.writeString(callbackUrl);
        dest.writeString(label);
        dest.writeString(description);
        // A null gateway is written as -1 so the reader can tell it apart from ordinal 0.
        dest.writeInt(gateway == null ? -1 : gateway.ordinal());
        dest.writeInt(priority);
        dest.writeInt(sortOrder);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeInt(serviceType);
        dest.writeSerializable(receipt);
        dest.writeInt(paymentType == null ? -1 : paymentType.ordinal());
        dest.writeString(note);
        dest.writeString(extra);
        dest.writeInt(rank);
    }

    /**
     * Android looks up this field by name to rebuild instances. createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an array of the given size with every slot
     * null.
     */
    public static final Creator<PayMethodGeneralBean> CREATOR = new Creator<PayMethodGeneralBean>() {
        @Override
        public PayMethodGeneralBean createFromParcel(Parcel in) {
            return new PayMethodGeneralBean(in);
        }

        @Override
        public PayMethodGeneralBean[] newArray(int size) {
            return new PayMethodGeneralBean[size];
        }
    };
}
