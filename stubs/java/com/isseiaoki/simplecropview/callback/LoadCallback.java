package com.isseiaoki.simplecropview.callback;

/**
 * Stand-in for SimpleCropView 1.1.4's LoadCallback (com.isseiaoki:simplecropview, not served by any
 * reachable repository). Not the library. Called on the main thread.
 */
public interface LoadCallback {

    void onSuccess();

    void onError();
}
