/*
 * Adapts the async HTTP library's JSON callbacks to a ResultLoader. A JSONObject success body goes
 * to the loader's parseResponse, and each failure goes to notifyError with the status code and a
 * fixed message. The owner's callback field is read when each event arrives, not captured at
 * construction.
 */
package com.elrara.libs.http;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.vanchu.libs.common.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonResponseHandler extends JsonHttpResponseHandler {

    final ResultLoader owner;

    JsonResponseHandler(ResultLoader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
        super.onSuccess(statusCode, headers, json);
        LogUtil.d(ResultLoader.class.getSimpleName(), "onsucc.statusCode=" + statusCode + ",json=" + json);
        try {
            owner.parseResponse(json, owner.callback);
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that arrived but failed parsing is still reported with its HTTP status and a
            // parse-failed message, so the caller never waits without a reply.
            owner.notifyError(statusCode, "解析失败", owner.callback);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        LogUtil.d(ResultLoader.class.getSimpleName(), "onfail.statusCode=" + statusCode + ",responseString=" + responseString);
        // All three failure overloads send the same network-load-failed message, and only this one
        // logs the raw text.
        owner.notifyError(statusCode, "网络加载失败", owner.callback);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject json) {
        super.onFailure(statusCode, headers, throwable, json);
        owner.notifyError(statusCode, "网络加载失败", owner.callback);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray json) {
        super.onFailure(statusCode, headers, throwable, json);
        owner.notifyError(statusCode, "网络加载失败", owner.callback);
    }
}
