package com.ixtavio.cmn.func.net.http;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.func.http.HttpRequester;
import com.ixtavio.cmn.func.http.OkHttpRequester;

/**
 * The main HTTP client of the ad platform: every request goes through execute, synchronously,
 * over the OkHttp engine. The caller closes the response.
 */
public class HttpClient {

    private static final String TAG = "HttpClient";

    private static volatile HttpClient instance;

    private final HttpRequester requester;

    private HttpClient(HttpRequester requester) {
        this.requester = requester;
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient(new OkHttpRequester());
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        requester.init(context);
    }

    /** The response (code, headers, open body), or null when the request could not be made. */
    public HttpResponse execute(Context context, HttpRequest request) {
        try {
            return requester.execute(context, request);
        } catch (Throwable e) {
            Logger.warn(TAG, "execute failed", e);
            return null;
        }
    }
}
