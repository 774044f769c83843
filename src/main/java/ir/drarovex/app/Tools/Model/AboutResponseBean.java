/*
 * Reply holding a boolean error flag, a message, a description, and lists of contact infos and
 * bank accounts, all set only through the constructor.
 */
package ir.drarovex.app.Tools.Model;

import java.util.ArrayList;

public class AboutResponseBean extends BaseResponse {

    private boolean error;
    private String message;
    private String description;
    private ArrayList<ContactInfoBean> contactInfos;
    private ArrayList<BankAccountBean> bankAccounts;

    public AboutResponseBean(boolean error, String message, String description, ArrayList<ContactInfoBean> contactInfos, ArrayList<BankAccountBean> bankAccounts) {
        this.error = error;
        this.message = message;
        this.description = description;
        this.contactInfos = contactInfos;
        this.bankAccounts = bankAccounts;
    }
}
