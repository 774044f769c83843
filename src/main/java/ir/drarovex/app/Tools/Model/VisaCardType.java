/*
 * Card tier constants whose toString gives a fixed display label for each instead of the constant
 * name.
 */
package ir.drarovex.app.Tools.Model;

public enum VisaCardType {
    VISA_ELECTRON, VISA_CLASSIC, VISA_GOLD;

    public String toString() {
        switch (this) {
            case VISA_ELECTRON:
                return "\u0648\u06cc\u0632\u0627 \u0627\u0644\u06a9\u062a\u0631\u0648\u0646";
            case VISA_CLASSIC:
                return "\u0648\u06cc\u0632\u0627 \u06a9\u0644\u0627\u0633\u06cc\u06a9";
            case VISA_GOLD:
                return "\u0648\u06cc\u0632\u0627 \u0637\u0644\u0627\u06cc\u06cc";
        }
        // Not reached by the three current constants; a new constant without a case would print as
        // empty.
        return "";
    }

}
