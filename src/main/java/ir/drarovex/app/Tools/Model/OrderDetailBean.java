/*
 * Holds one order's full detail record and carries it between Android components as a Parcel. An
 * instance is filled either by the public constructor, which assigns every field from an argument
 * of the same name, or by the Parcel constructor that CREATOR calls. writeToParcel and the Parcel
 * constructor share one fixed field order, which is neither the declaration order nor the
 * constructor's parameter order. Five nested beans travel as nested Parcelables inside that
 * stream. Only some fields have getters, and getStatus turns the stored status string into an enum
 * each time it is called.
 */
package ir.drarovex.app.Tools.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderDetailBean implements Parcelable {

    private int id;
    private String orderNumber;
    private String title;
    private String createdAt;
    private String description;
    private String note;
    private String name;
    private int count;
    private String statusText;
    /**
     * price, amount, discount, tax and ratio are plain ints, stored and parcelled exactly as given
     * with no scaling, rounding or cross-checking between them.
     */
    private int price;
    private String method;
    private int amount;
    private String reference;
    private String label;
    private String token;
    private String signature;
    private String callbackUrl;
    private String returnUrl;
    private UserFileBean userFile;
    private String payerAddress;
    private AdminFileBean adminFile;
    private String shippingCity;
    private String customerRegion;
    private String customerZip;
    /**
     * Kept as the raw string. An unknown or null value is stored and parcelled without complaint
     * and only fails once getStatus converts it.
     */
    private String status;
    private boolean paid;
    private String memo;
    private String tag;
    private AdminDetailBean adminDetail;
    private String extra;
    private int quantity;
    private String currency;
    private int ratio;
    private String payerName;
    private String payerEmail;
    private String payerPhone;
    private String gateway;
    private int discount;
    private int tax;
    private boolean refunded;
    private String shippingPostal;
    private String shippingStreet;
    private String billingName;
    private String billingCity;
    private String billingStreet;
    private String billingPostal;
    private String billingPhone;
    private String contactName;
    private OrderMetaBean orderMeta;
    private CommissionBean commission;
    private String trackingCode;
    private String pickupCity;
    private String dropCity;
    private String pickupAddress;
    private String dropAddress;
    private String footer;
    private String remark;
    private String contactPhone;

    /**
     * Stores each argument in its field with no validation and no copying, so nulls and nested
     * objects are kept exactly as passed. Most parameters are adjacent Strings or ints, so two
     * swapped arguments still compile. Match them by name, not by position. For example, name is
     * the 46th parameter here but the ninth value written to the parcel.
     */
    public OrderDetailBean(
            int id,
            String orderNumber,
            String title,
            String createdAt,
            String description,
            String note,
            int count,
            String statusText,
            int quantity,
            int price,
            int discount,
            int tax,
            String currency,
            String payerName,
            String payerEmail,
            String payerPhone,
            String payerAddress,
            String method,
            int amount,
            int ratio,
            String gateway,
            String reference,
            String token,
            String signature,
            String callbackUrl,
            String returnUrl,
            UserFileBean userFile,
            AdminFileBean adminFile,
            String pickupCity,
            String dropCity,
            String pickupAddress,
            String dropAddress,
            String shippingCity,
            String shippingStreet,
            String shippingPostal,
            String billingName,
            String billingCity,
            String billingStreet,
            String billingPostal,
            String billingPhone,
            String contactName,
            String contactPhone,
            String customerRegion,
            String customerZip,
            OrderMetaBean orderMeta,
            String name,
            String label,
            String status,
            boolean refunded,
            boolean paid,
            String memo,
            String tag,
            String remark,
            AdminDetailBean adminDetail,
            String trackingCode,
            CommissionBean commission,
            String extra,
            String footer) {
        this.id = id;
        this.orderNumber = orderNumber;
        this.title = title;
        this.createdAt = createdAt;
        this.description = description;
        this.note = note;
        this.count = count;
        this.statusText = statusText;
        this.quantity = quantity;
        this.price = price;
        this.discount = discount;
        this.tax = tax;
        this.currency = currency;
        this.payerName = payerName;
        this.payerEmail = payerEmail;
        this.payerPhone = payerPhone;
        this.payerAddress = payerAddress;
        this.method = method;
        this.amount = amount;
        this.ratio = ratio;
        this.gateway = gateway;
        this.name = name;
        this.reference = reference;
        this.token = token;
        this.signature = signature;
        this.callbackUrl = callbackUrl;
        this.returnUrl = returnUrl;
        this.userFile = userFile;
        this.adminFile = adminFile;
        this.pickupCity = pickupCity;
        this.dropCity = dropCity;
        this.pickupAddress = pickupAddress;
        this.dropAddress = dropAddress;
        this.shippingCity = shippingCity;
        this.shippingStreet = shippingStreet;
        this.shippingPostal = shippingPostal;
        this.billingName = billingName;
        this.billingCity = billingCity;
        this.billingStreet = billingStreet;
        this.billingPostal = billingPostal;
        this.billingPhone = billingPhone;
        this.contactName = contactName;
        this.contactPhone = contactPhone;
        this.customerRegion = customerRegion;
        this.customerZip = customerZip;
        this.orderMeta = orderMeta;
        this.status = status;
        this.label = label;
        this.refunded = refunded;
        this.paid = paid;
        this.memo = memo;
        this.tag = tag;
        this.remark = remark;
        this.adminDetail = adminDetail;
        this.trackingCode = trackingCode;
        this.commission = commission;
        this.extra = extra;
        this.footer = footer;

    }

    /**
     * Reads strictly in the order writeToParcel writes. Any field added, removed or moved in one
     * of the two methods must be changed the same way in the other. Otherwise every later read
     * takes bytes meant for a different field.
     */
    protected OrderDetailBean(Parcel in) {
        id = in.readInt();
        orderNumber = in.readString();
        title = in.readString();
        createdAt = in.readString();
        description = in.readString();
        note = in.readString();
        count = in.readInt();
        statusText = in.readString();
        name = in.readString();
        quantity = in.readInt();
        price = in.readInt();
        discount = in.readInt();
        tax = in.readInt();
        currency = in.readString();
        payerName = in.readString();
        payerEmail = in.readString();
        payerPhone = in.readString();
        payerAddress = in.readString();
        method = in.readString();
        amount = in.readInt();
        ratio = in.readInt();
        gateway = in.readString();
        reference = in.readString();
        label = in.readString();
        token = in.readString();
        signature = in.readString();
        callbackUrl = in.readString();
        returnUrl = in.readString();
        // Each nested bean is read with its own class's loader and consumes exactly what its own
        // writeToParcel produced. A format change inside one of those classes therefore moves
        // every read that follows here too.
        userFile = in.readParcelable(UserFileBean.class.getClassLoader());
        adminFile = in.readParcelable(AdminFileBean.class.getClassLoader());
        pickupCity = in.readString();
        dropCity = in.readString();
        pickupAddress = in.readString();
        dropAddress = in.readString();
        shippingCity = in.readString();
        shippingStreet = in.readString();
        shippingPostal = in.readString();
        billingName = in.readString();
        billingCity = in.readString();
        billingStreet = in.readString();
        billingPostal = in.readString();
        billingPhone = in.readString();
        contactName = in.readString();
        contactPhone = in.readString();
        customerRegion = in.readString();
        customerZip = in.readString();
        orderMeta = in.readParcelable(OrderMetaBean.class.getClassLoader());
        status = in.readString();
        // A byte of 0 reads as false and any other value reads as true. This pairs with the 1 or 0
        // written by writeToParcel.
        refunded = in.readByte() != 0;
        paid = in.readByte() != 0;
        memo = in.readString();
        tag = in.readString();
        remark = in.readString();
        adminDetail = in.readParcelable(AdminDetailBean.class.getClassLoader());
        trackingCode = in.readString();
        commission = in.readParcelable(CommissionBean.class.getClassLoader());
        extra = in.readString();
        footer = in.readString();
    }



    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returning 0 reports that the parcel carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getPayerAddress() {
        return payerAddress;
    }

    public int getAmount() {
        return amount;
    }

    public UserFileBean getUserFile() {
        return userFile;
    }

    public AdminFileBean getAdminFile() {
        return adminFile;
    }

    public String getShippingCity() {
        return shippingCity;
    }

    public String getCustomerRegion() {
        return customerRegion;
    }

    public String getCustomerZip() {
        return customerZip;
    }

    /**
     * Converts on every call with Enum.valueOf, which needs an exact, case-sensitive match of an
     * OrderBean.OrderStatus constant name. A null status throws NullPointerException, and a string
     * naming no constant throws IllegalArgumentException. A lowercase string will not match an
     * uppercase constant name.
     */
    public OrderBean.OrderStatus getStatus() {
        return OrderBean.OrderStatus.valueOf(status);
    }

    public boolean isPaid() {
        return paid;
    }

    public String getMemo() {
        return memo;
    }

    public String getTag() {
        return tag;
    }

    public AdminDetailBean getAdminDetail() {
        return adminDetail;
    }

    public String getExtra() {
        return extra;
    }


    /**
     * Defines the wire format that the Parcel constructor reads back field for field. The flags
     * argument is passed unchanged to each nested writeParcelable call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(orderNumber);
        dest.writeString(title);
        dest.writeString(createdAt);
        dest.writeString(description);
        dest.writeString(note);
        dest.writeInt(count);
        dest.writeString(statusText);
        dest.writeString(name);
        dest.writeInt(quantity);
        dest.writeInt(price);
        dest.writeInt(discount);
        dest.writeInt(tax);
        dest.writeString(currency);
        dest.writeString(payerName);
        dest.writeString(payerEmail);
        dest.writeString(payerPhone);
        dest.writeString(payerAddress);
        dest.writeString(method);
        dest.writeInt(amount);
        dest.writeInt(ratio);
        dest.writeString(gateway);
        dest.writeString(reference);
        dest.writeString(label);
        dest.writeString(token);
        dest.writeString(signature);
        dest.writeString(callbackUrl);
        dest.writeString(returnUrl);
        // writeParcelable records the nested object's class name ahead of its contents. The reader
        // uses that name with the class loader it is given to find the matching CREATOR.
        dest.writeParcelable(userFile, flags);
        dest.writeParcelable(adminFile, flags);
        dest.writeString(pickupCity);
        dest.writeString(dropCity);
        dest.writeString(pickupAddress);
        dest.writeString(dropAddress);
        dest.writeString(shippingCity);
        dest.writeString(shippingStreet);
        dest.writeString(shippingPostal);
        dest.writeString(billingName);
        dest.writeString(billingCity);
        dest.writeString(billingStreet);
        dest.writeString(billingPostal);
        dest.writeString(billingPhone);
        dest.writeString(contactName);
        dest.writeString(contactPhone);
        dest.writeString(customerRegion);
        dest.writeString(customerZip);
        dest.writeParcelable(orderMeta, flags);
        dest.writeString(status);
        // Parcel has no boolean writer used here, so each boolean becomes one byte: 1 for true and
        // 0 for false.
        dest.writeByte((byte) (refunded ? 1 : 0));
        dest.writeByte((byte) (paid ? 1 : 0));
        dest.writeString(memo);
        dest.writeString(tag);
        dest.writeString(remark);
        dest.writeParcelable(adminDetail, flags);
        dest.writeString(trackingCode);
        dest.writeParcelable(commission, flags);
        dest.writeString(extra);
        dest.writeString(footer);
    }

    /**
     * Android finds this public static field by name when it rebuilds instances from a Parcel.
     * createFromParcel delegates to the Parcel constructor. newArray only allocates an array of
     * the given size with every slot null.
     */
    public static final Creator<OrderDetailBean> CREATOR = new Creator<OrderDetailBean>() {
        @Override
        public OrderDetailBean createFromParcel(Parcel in) {
            return new OrderDetailBean(in);
        }

        @Override
        public OrderDetailBean[] newArray(int size) {
            return new OrderDetailBean[size];
        }
    };
}
