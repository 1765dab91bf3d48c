package com.bykv.vk.openvk.core.proxy.net;

import com.bykv.vk.common.adnet.err.AdNetException;
import com.bykv.vk.common.adnet.err.VAdError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * Fetches video sources over HTTP(S).
 */
public class NetClient {

    private static final int TIMEOUT_MS = 10_000;

    public NetResponse execute(NetRequest request) throws IOException, VAdError {
        URLConnection opened = new URL(request.url).openConnection();
        if (!(opened instanceof HttpURLConnection)) {
            throw new AdNetException("not an http address: " + request.url);
        }
        HttpURLConnection connection = (HttpURLConnection) opened;
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(request.method == 4 ? "HEAD" : "GET");
        if (request.headers != null) {
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        int code = connection.getResponseCode();
        InputStream body = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        return new NetResponse(request.url, code, connection.getHeaderFields(), body);
    }
}
