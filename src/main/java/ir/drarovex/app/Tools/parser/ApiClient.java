package ir.drarovex.app.Tools.parser;

import ir.drarovex.app.G;
import ir.drarovex.app.Tools.Utils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the app's HTTP requests and returns the response body. An authorised request carries the
 * saved session token as "Authorization: Bearer <token>". HTTP 401 returns "UN_AUTH", and a failed
 * connection returns "", which the parsers reject.
 */
public class ApiClient {

    private static ApiClient instance;

    /**
     * One client serves every request, so OkHttp's connection pool is shared.
     */
    private final OkHttpClient client = new OkHttpClient();

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public String get(String url, boolean auth, String tag) {
        return execute(new Request.Builder().url(url), auth, tag);
    }

    // The parameters are already parts of body.
    public String post(String url, RequestBody body, ArrayList<Utils.NameValuePair> params, boolean auth, String tag) {
        return execute(new Request.Builder().url(url).post(body), auth, tag);
    }

    // json is already the content of body.
    public String postJson(String url, RequestBody body, String json, boolean auth, String tag) {
        return execute(new Request.Builder().url(url).post(body), auth, tag);
    }

    private String execute(Request.Builder builder, boolean auth, String tag) {
        if (auth) {
            // With no saved token the header still goes out, as "Bearer " with nothing after it.
            builder.header("Authorization", "Bearer " + G.getPrefString("PREF_TOKEN", ""));
        }
        // try-with-resources closes the response on every path, including the 401 return, which
        // frees its connection.
        try (Response response = client.newCall(builder.tag(tag).build()).execute()) {
            if (response.code() == 401) {
                return "UN_AUTH";
            }
            // Other error statuses are not singled out: a 500 reply returns its body like a
            // success.
            return response.body().string();
        } catch (IOException e) {
            Utils.logException(e);
            return "";
        }
    }
}
