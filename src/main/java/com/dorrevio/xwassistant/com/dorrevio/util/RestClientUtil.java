package com.dorrevio.xwassistant.com.dorrevio.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求, 应用只用一个AsyncHttpClient
 */
public class RestClientUtil {
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * The server address is read at each call from the system property "xwassistant.server",
     * by default the local stand-in server. "app/x" and "/app/x" give the same URL.
     */
    public static void post(String path, RequestParams params, AsyncHttpResponseHandler handler) {
        String base = System.getProperty("xwassistant.server", "http://127.0.0.1:18080/");
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        client.post(base + (path.startsWith("/") ? path.substring(1) : path), params, handler);
    }
}
