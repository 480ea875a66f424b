/*
 * Routes JSON HTTP outcomes to a ResultLoader. A successful JSONObject is parsed by the owner with
 * its current callback. A parse exception or any of the three failure overloads becomes a
 * notifyError call carrying the status code and a fixed message. The superclass hook runs first in
 * every override.
 */
package com.elrara.libs.http;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.vanchu.libs.common.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LegacyResponseHandler extends JsonHttpResponseHandler {

    final ResultLoader owner;

    LegacyResponseHandler(ResultLoader owner) {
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
            // Parsing errors are caught here so they reach the callback as a parse-failed error
            // carrying the original status code.
            e.printStackTrace();
            owner.notifyError(statusCode, "解析失败", owner.callback);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        LogUtil.d(ResultLoader.class.getSimpleName(), "onfail.statusCode=" + statusCode + ",responseString=" + responseString);
        owner.notifyError(statusCode, "网络加载失败", owner.callback);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject json) {
        super.onFailure(statusCode, headers, throwable, json);
        owner.notifyError(statusCode, "网络加载失败", owner.callback);
    }

    /**
     * The JSON-body failure overloads pass nothing from the body or throwable to the owner.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray json) {
        super.onFailure(statusCode, headers, throwable, json);
        owner.notifyError(statusCode, "网络加载失败", owner.callback);
    }
}
