/*
 * Mutable string pair that starts as two empty strings and can render itself as key=value.
 */
package ir.drarovex.app.Tools.Model;

public class KeyValuePair {

    private String key;
    private String value;

    public KeyValuePair() {
        this.key = "";
        this.value = "";
    }

    /**
     * Overwrites both parts and returns this so calls chain, e.g. new KeyValuePair().put("a",
     * "1").toPairString() gives a=1.
     */
    public KeyValuePair put(String key, String value) {
        this.key = key;
        this.value = value;
        return this;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Plain concatenation turns a null part into the text null, so put(null, "x") renders as
     * null=x.
     */
    public String toPairString() {
        return this.key + "=" + this.value;
    }

}
