/*
 * Plain holder of one bank account's name, icon, account name, deposit number and card number, all
 * strings set by the constructor.
 */
package ir.drarovex.app.Tools.Model;

public class BankAccountBean {

    private String bankName;
    private String bankIcon;
    private String accountName;
    private String depositNumber;
    private String cardNumber;

    public BankAccountBean(String bankName, String bankIcon, String accountName, String depositNumber, String cardNumber) {
        this.bankName = bankName;
        this.bankIcon = bankIcon;
        this.accountName = accountName;
        this.depositNumber = depositNumber;
        this.cardNumber = cardNumber;
    }
}
