/*
 * Carries the server's answer to an update check. It holds the enabled and forceUpdate flags,
 * three version strings, a status text, the release notes and a download url. It extends
 * BaseResponse, and only its constructor sets these fields.
 */
package ir.drarovex.app.Tools.Model;

public class CheckUpdateResponseBean extends BaseResponse {

    private boolean enabled;
    private boolean forceUpdate;
    private String inReviewVersion;
    private String statusDesc;
    private String version;
    private String versionName;
    private String whatsNew;
    private String url;

    public CheckUpdateResponseBean(boolean enabled, boolean forceUpdate, String inReviewVersion, String statusDesc, String version, String versionName, String whatsNew, String url) {
        this.enabled = enabled;
        this.forceUpdate = forceUpdate;
        this.inReviewVersion = inReviewVersion;
        this.statusDesc = statusDesc;
        this.version = version;
        this.versionName = versionName;
        this.whatsNew = whatsNew;
        this.url = url;
    }
}
