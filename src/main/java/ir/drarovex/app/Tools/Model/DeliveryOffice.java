/*
 * Delivery option constants whose toString returns a fixed display label for each constant instead
 * of the constant name, so code that prints them shows that label.
 */
package ir.drarovex.app.Tools.Model;

public enum DeliveryOffice {
    TEHRAN, SHIRAZ, ISFAHAN, POST, TEHRAN_POST;

    public String toString() {
        // Each of the five constants has its own case, so no default branch is needed.
        switch (this) {
            case TEHRAN:
                return "\u062a\u062d\u0648\u06cc\u0644 \u062f\u0631 \u062f\u0641\u062a\u0631 \u062a\u0647\u0631\u0627\u0646";
            case POST:
                return "\u0627\u0631\u0633\u0627\u0644 \u067e\u0633\u062a\u06cc (\u06f1\u06f5\u06f0\u06f0\u06f0 \u062a\u0648\u0645\u0627\u0646)";
            case SHIRAZ:
                return "\u062a\u062d\u0648\u06cc\u0644 \u062f\u0631 \u062f\u0641\u062a\u0631 \u0634\u06cc\u0631\u0627\u0632";
            case ISFAHAN:
                return "\u062a\u062d\u0648\u06cc\u0644 \u062f\u0631 \u062f\u0641\u062a\u0631 \u0627\u0635\u0641\u0647\u0627\u0646";
            case TEHRAN_POST:
                return "\u067e\u06cc\u06a9 \u0645\u062e\u0635\u0648\u0635 \u062a\u0647\u0631\u0627\u0646";
        }

        // Not reached by the five current constants; a constant added without a matching case
        // would get this empty label.
        return "";
    }


}
