package com.qq.e.comm.net.rr;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** An HTTP request for NetworkClient: URL with query parameters, method, headers and body. */
public abstract class Request {
    public enum Method {
        GET, POST
    }

    private final String url;
    private final Method method;
    private final byte[] postData;
    private final Map<String, String> headers = new HashMap<String, String>();
    private final Map<String, String> paras = new LinkedHashMap<String, String>();
    private int connectionTimeOut;
    private int socketTimeOut;
    private boolean autoClose = true;

    protected Request(String url, Method method, byte[] postData) {
        this.url = url;
        this.method = method;
        this.postData = postData;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addQuery(String name, String value) {
        paras.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /** The URL with the query parameters appended, each URL-encoded. */
    public String getUrlWithParas() {
        if (paras.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url).append(url.indexOf('?') < 0 ? '?' : '&');
        boolean first = true;
        try {
            for (Map.Entry<String, String> e : paras.entrySet()) {
                if (!first) {
                    sb.append('&');
                }
                first = false;
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public Method getMethod() {
        return method;
    }

    public byte[] getPostData() {
        return postData;
    }

    public int getConnectionTimeOut() {
        return connectionTimeOut;
    }

    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
    }

    public int getSocketTimeOut() {
        return socketTimeOut;
    }

    public void setSocketTimeOut(int socketTimeOut) {
        this.socketTimeOut = socketTimeOut;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    /** Wraps the answered connection. */
    public Response initResponse(HttpURLConnection connection) throws IOException {
        return new Response(connection);
    }
}
