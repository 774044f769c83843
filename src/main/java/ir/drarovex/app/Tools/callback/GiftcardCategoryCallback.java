/*
 * Callback contract: success passes the parsed gift card category response bean and failure passes
 * an integer code.
 */
package ir.drarovex.app.Tools.callback;

import ir.drarovex.app.Tools.Model.GiftcardCategoryResponseBean;

public interface GiftcardCategoryCallback {

    void onSuccess(GiftcardCategoryResponseBean response);

    void onError(int code);
}
