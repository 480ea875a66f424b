/*
 * Issues a GET through one AsyncHttpClient shared by every loader and hands the response to a
 * JsonResponseHandler built around this loader. The package-private parseResponse and notifyError
 * forward a parsed object, or an error status and message, to whichever callback they are passed.
 */
package com.elrara.libs.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a URL with a GET and hands the JSON object, or the error, to callback.
 */
public class ResultLoader {

    public interface Callback {
        void onSuccess(JSONObject json) throws JSONException;

        void onError(int statusCode, String msg);
    }

    /**
     * Static, so every loader instance sends its requests through this one client.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    final Callback callback;

    public ResultLoader(Callback callback) {
        this.callback = callback;
    }

    public void load(String url, RequestParams params) {
        client.get(url, params, new JsonResponseHandler(this));
    }

    void parseResponse(JSONObject json, Callback callback) throws JSONException {
        callback.onSuccess(json);
    }

    void notifyError(int statusCode, String msg, Callback callback) {
        callback.onError(statusCode, msg);
    }
}
