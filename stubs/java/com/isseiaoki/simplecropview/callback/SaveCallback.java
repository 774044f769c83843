package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

/**
 * Stand-in for SimpleCropView 1.1.4's SaveCallback (com.isseiaoki:simplecropview, not served by any
 * reachable repository). Not the library. Called on the main thread.
 */
public interface SaveCallback {

    void onSuccess(Uri outputUri);

    void onError();
}
