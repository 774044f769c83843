package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

/**
 * Stand-in for SimpleCropView 1.1.4's CropCallback (com.isseiaoki:simplecropview, not served by any
 * reachable repository). Not the library. Called on the main thread.
 */
public interface CropCallback {

    void onSuccess(Bitmap cropped);

    void onError();
}
