/*
 * Runs ResultLoader against a local HTTP server whose request path picks each reply's status and
 * body, and checks what the callback receives. Every test goes through the load helper, which
 * records the callback's output in a shared list and idles the Robolectric main looper until a
 * result arrives.
 */
package com.elrara.libs.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultLoaderTest {

    private final List<String> results = new ArrayList<>();
    /**
     * Written on the server's thread and read on the test thread, hence volatile.
     */
    private volatile String query;
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Answers /STATUS/BODY with that status and body.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            query = exchange.getRequestURI().getQuery();
            // Splitting "/404/not found" with limit 3 gives "", "404" and "not found", so a body
            // may itself contain slashes.
            String[] path = exchange.getRequestURI().getPath().split("/", 3);
            byte[] body = path[2].getBytes("UTF-8");
            exchange.sendResponseHeaders(Integer.parseInt(path[1]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String load(String path, RequestParams params) throws InterruptedException {
        new ResultLoader(new ResultLoader.Callback() {
            @Override
            public void onSuccess(JSONObject json) throws JSONException {
                results.add(json.getString("name"));
            }

            @Override
            public void onError(int statusCode, String msg) {
                results.add(statusCode + " " + msg);
            }
        }).load(base + path, params);
        long deadline = System.currentTimeMillis() + 30000;
        // Idles the main looper so any callbacks queued on it run, polling every 10 ms for up to
        // 30 seconds.
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // On timeout the helper returns "no result", so the assertion fails instead of the test
        // hanging.
        return results.isEmpty() ? "no result" : results.remove(0);
    }

    @Test
    public void jsonObjectReachesOnSuccess() throws Exception {
        assertEquals("Ada", load("/200/{\"name\":\"Ada\"}", new RequestParams("id", "7")));
        assertEquals("id=7", query);
    }

    @Test
    public void jsonExceptionInOnSuccessIsParseFailure() throws Exception {
        // The empty object has no name, so getString throws JSONException inside onSuccess; the
        // test expects an error with status 200.
        assertEquals("200 解析失败", load("/200/{}", null));
    }

    @Test
    public void everyFailureIsNetworkFailureWithItsStatus() throws Exception {
        assertEquals("404 网络加载失败", load("/404/not found", null));
        assertEquals("500 网络加载失败", load("/500/{\"error\":1}", null));
        assertEquals("400 网络加载失败", load("/400/[1]", null));
        // With the server stopped no response arrives, and the expected status is 0.
        server.stop(0);
        assertEquals("0 网络加载失败", load("/200/{}", null));
    }
}
