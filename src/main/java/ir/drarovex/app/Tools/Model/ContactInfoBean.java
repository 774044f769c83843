/*
 * Plain holder of a contact entry, set once by the constructor. Latitude and longitude stay
 * strings, so any numeric use needs parsing by the reader.
 */
package ir.drarovex.app.Tools.Model;

public class ContactInfoBean {

    private String title;
    private String latitude;
    private String longitude;
    private String postalAddress;
    private String telephone;

    public ContactInfoBean(String title, String latitude, String longitude, String postalAddress, String telephone) {
        this.title = title;
        this.latitude = latitude;
        this.longitude = longitude;
        this.postalAddress = postalAddress;
        this.telephone = telephone;
    }
}
