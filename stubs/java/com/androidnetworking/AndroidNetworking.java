package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

/**
 * Stand-in for Fast Android Networking 1.0.x (com.amitshekhar.android:android-networking), which no
 * reachable repository serves. Not the library: only what this app calls (initialize, get), handing
 * the requests on to OkHttp.
 */
public class AndroidNetworking {

    private static OkHttpClient okHttpClient;

    public static void initialize(Context context) {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
