/*
 * GetRequestBuilder carries the URL and an optional Priority into ANRequest. Each getAsJSONArray
 * call starts a new thread at that priority, using the OkHttpClient that
 * AndroidNetworking.initialize created. A non-2xx status, any exception or a body that is not a
 * JSON array becomes an ANError.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import org.json.JSONArray;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for Fast Android Networking's com.androidnetworking.common.ANRequest. Not the library:
 * only a GET whose answer is a JSON array. It runs on its own thread through OkHttp and delivers the
 * result on the main thread.
 */
public class ANRequest {

    private final String url;
    private final Priority priority;

    private ANRequest(GetRequestBuilder builder) {
        url = builder.url;
        priority = builder.priority;
    }

    public void getAsJSONArray(final JSONArrayRequestListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray result = null;
                ANError failure = null;
                try {
                    Response response = AndroidNetworking.getOkHttpClient()
                            .newCall(new Request.Builder().url(url).build()).execute();
                    String body = response.body().string();
                    response.close();
                    if (response.isSuccessful()) {
                        result = new JSONArray(body);
                    } else {
                        failure = new ANError("HTTP " + response.code() + ": " + body);
                    }
                } catch (Exception e) {
                    failure = new ANError(e);
                }
                final JSONArray answer = result;
                final ANError error = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error != null) {
                            listener.onError(error);
                        } else {
                            listener.onResponse(answer);
                        }
                    }
                });
            }
        });
        if (priority != null) {
            thread.setPriority(priority.threadPriority);
        }
        thread.start();
    }

    public static class GetRequestBuilder {

        private final String url;
        private Priority priority;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
