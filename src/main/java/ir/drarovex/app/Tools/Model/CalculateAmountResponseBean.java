package ir.drarovex.app.Tools.Model;

/**
 * Price quote of a service order: totalAmount is the ordered amount in toman (amount x currencyRate),
 * toPayAmount adds the wage.
 */
public class CalculateAmountResponseBean extends BaseResponse {

    private int error;
    private String message;
    private int totalAmount;
    private int currencyRate;
    private int toPayAmount;
    private int wage;

    public CalculateAmountResponseBean(int error, String message, int totalAmount, int currencyRate, int toPayAmount, int wage) {
        this.error = error;
        this.message = message;
        this.totalAmount = totalAmount;
        this.currencyRate = currencyRate;
        this.toPayAmount = toPayAmount;
        this.wage = wage;
    }

    /**
     * Returns the int error field.
     */
    public int getStatus() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    // The server's text about the quote.
    public String getDescription() {
        return message;
    }

    // The quote carries no code or label.
    public String getCode() {
        return "";
    }

    public String getLabel() {
        return "";
    }

    // The ordered amount in its own currency.
    public double getFee() {
        // E.g. totalAmount 1,500,000 at rate 50,000 gives 30.0. A zero rate returns totalAmount
        // itself instead of dividing by zero.
        return currencyRate == 0 ? totalAmount : (double) totalAmount / currencyRate;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public int getWage() {
        return wage;
    }

    // The amount to pay in toman.
    public int getAmount() {
        // E.g. totalAmount 1,500,000 with wage 20,000 gives toPayAmount 1,520,000.
        return toPayAmount;
    }
}
