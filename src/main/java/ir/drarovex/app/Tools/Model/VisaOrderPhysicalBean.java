package ir.drarovex.app.Tools.Model;

import java.io.File;

/**
 * Order of a physical Visa card; its getters are named after the PayMethodGeneralBean fields they fill
 * (title = card type, label = delivery method, image = coupon).
 */
public class VisaOrderPhysicalBean {

    private String description;
    private String receive;
    private String type;
    private String coupon;
    private File attached;
    private File imageFile;

    public VisaOrderPhysicalBean(String description, String receive, String type, String coupon, File attached, File imageFile) {
        this.description = description;
        this.receive = receive;
        this.type = type;
        this.coupon = coupon;
        this.attached = attached;
        this.imageFile = imageFile;
    }

    /**
     * getWebsite and getDescription both return the description, so one value fills two target
     * fields.
     */
    public String getWebsite() {
        return description;
    }

    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return receive;
    }

    // The service type of a card order.
    public int getServiceType() {
        // The same for every instance; it does not depend on the card type or the delivery method.
        return 13;
    }

    public String getTitle() {
        return type;
    }

    public String getImage() {
        return coupon;
    }
}
