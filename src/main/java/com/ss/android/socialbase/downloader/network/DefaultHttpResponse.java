package com.ss.android.socialbase.downloader.network;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;

/** The built-in HTTP client: one HttpURLConnection a request. */
public class DefaultHttpResponse implements HttpResponse, MonitoredConnection {

    private final HttpURLConnection connection;
    private final String host;
    private InputStream inputStream;

    private DefaultHttpResponse(HttpURLConnection connection, String host) {
        this.connection = connection;
        this.host = host;
    }

    /** Opens url with the headers; host, when given, goes in the Host header (url then names an address). */
    public static DefaultHttpResponse open(String url, String host, List<HttpHeader> headers) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setInstanceFollowRedirects(true);
        if (host != null) {
            conn.setRequestProperty("Host", host);
        }
        if (headers != null) {
            for (HttpHeader header : headers) {
                conn.setRequestProperty(header.getName(), header.getValue());
            }
        }
        conn.connect();
        return new DefaultHttpResponse(conn, host);
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (inputStream == null) {
            inputStream = connection.getInputStream();
        }
        return inputStream;
    }

    @Override
    public String getHeader(String name) {
        return connection.getHeaderField(name);
    }

    @Override
    public void cancel() {
        disconnect();
    }

    @Override
    public void disconnect() {
        try {
            connection.disconnect();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public String getRemoteIp() {
        try {
            return InetAddress.getByName(connection.getURL().getHost()).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getProtocolName() {
        return connection.getURL().getProtocol();
    }

    @Override
    public void putConnectInfo(JSONObject json, boolean full) {
        try {
            json.put("protocol", getProtocolName());
            if (full) {
                json.put("remote_ip", getRemoteIp());
                json.put("host", host);
            }
        } catch (JSONException ignored) {
        }
    }
}
