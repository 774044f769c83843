package ir.drarovex.app.Tools.callback;

import ir.drarovex.app.Tools.Model.UserProfileResponseBean;

/**
 * onSuccess gets the user profile response; onError gets a code.
 */
public interface UserProfileListener {

    void onSuccess(UserProfileResponseBean response);

    void onError(int code);
}
