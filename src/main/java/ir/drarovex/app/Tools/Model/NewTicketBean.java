/*
 * Gathers the inputs of a new support ticket: subject, department, related order id, priority and
 * body as strings, plus an image file. The constructor sets each field once and its getter returns
 * it unchanged. Nothing is checked, so null or empty values pass straight through.
 */
package ir.drarovex.app.Tools.Model;

import java.io.File;

public class NewTicketBean {

    private String subject;
    private String department;
    private String orderId;
    private String priority;
    private String body;
    private File image;

    public NewTicketBean(String subject, String department, String orderId, String priority, String body, File image) {
        this.subject = subject;
        this.department = department;
        this.orderId = orderId;
        this.priority = priority;
        this.body = body;
        this.image = image;
    }

    public String getSubject() {
        return subject;
    }

    public String getDepartment() {
        return department;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPriority() {
        return priority;
    }

    public String getBody() {
        return body;
    }

    public File getImage() {
        return image;
    }
}
