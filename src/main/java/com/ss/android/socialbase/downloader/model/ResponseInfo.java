package com.ss.android.socialbase.downloader.model;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.network.HttpResponse;
import com.ss.android.socialbase.downloader.network.MonitoredConnection;

/** The head of one response: its URL, status code and the lengths and ETag it announces. */
public class ResponseInfo {

    public final String url;
    public final HttpResponse connection;
    public final int statusCode;

    public ResponseInfo(String url, HttpResponse connection) throws java.io.IOException {
        this.url = url;
        this.connection = connection;
        this.statusCode = connection.getResponseCode();
    }

    /** Content-Length, -1 if absent. */
    public long getContentLength() {
        return parseLong(connection.getHeader("Content-Length"));
    }

    /** The whole file's length: the total of Content-Range, else Content-Length of a 200, else -1. */
    public long getTotalLength() {
        String range = connection.getHeader("Content-Range");
        if (!TextUtils.isEmpty(range)) {
            int slash = range.lastIndexOf('/');
            if (slash >= 0) {
                return parseLong(range.substring(slash + 1).trim());
            }
        }
        return isPartial() ? -1 : getContentLength();
    }

    public String getEtag() {
        return connection.getHeader("ETag");
    }

    public String getRemoteIp() {
        if (connection instanceof MonitoredConnection) {
            return ((MonitoredConnection) connection).getRemoteIp();
        }
        return null;
    }

    public boolean isPartial() {
        return statusCode == 206;
    }

    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    private static long parseLong(String value) {
        if (TextUtils.isEmpty(value)) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
