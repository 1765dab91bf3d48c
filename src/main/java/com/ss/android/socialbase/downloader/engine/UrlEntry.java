package com.ss.android.socialbase.downloader.engine;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A URL the workers can read from: the main URL, a backup URL, or the main URL sent to one
 * resolved address of its host (url holds the address, host the original host name).
 */
class UrlEntry {

    final String url;
    final String host;
    final boolean isMain;
    /** Addresses of one network (IPv4 /24, IPv6 /64) share a key. */
    final String groupKey;

    private final List<DownloadWorker> workers = new ArrayList<>();
    private long bytes;
    private int connectedCount;
    private int failedCount;

    UrlEntry(String url, boolean isMain) {
        this.url = url;
        this.host = null;
        this.isMain = isMain;
        this.groupKey = null;
    }

    UrlEntry(String url, String ip) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String address = ip.indexOf(':') >= 0 ? "[" + ip + "]" : ip;
        this.url = TextUtils.isEmpty(host) ? url : url.replaceFirst(java.util.regex.Pattern.quote(host), address);
        this.host = host;
        this.isMain = true;
        int cut = ip.indexOf(':') >= 0 ? nthIndex(ip, ':', 4) : ip.lastIndexOf('.');
        this.groupKey = cut > 0 ? ip.substring(0, cut) : ip;
    }

    private static int nthIndex(String s, char c, int n) {
        int pos = -1;
        for (int i = 0; i < n; i++) {
            pos = s.indexOf(c, pos + 1);
            if (pos < 0) {
                return -1;
            }
        }
        return pos;
    }

    synchronized void addBytes(long count) {
        bytes += count;
    }

    synchronized void addWorker(DownloadWorker worker) {
        workers.add(worker);
    }

    synchronized void removeWorker(DownloadWorker worker) {
        workers.remove(worker);
    }

    synchronized int getUsedCount() {
        return workers.size();
    }

    synchronized void onConnected() {
        connectedCount++;
        failedCount = 0;
    }

    synchronized void onFailed() {
        failedCount++;
    }

    /** Given up after three failures in a row. */
    synchronized boolean isDisabled() {
        return failedCount >= 3;
    }

    @Override
    public String toString() {
        return "UrlEntry{url=" + url + ", host=" + host + ", main=" + isMain + ", bytes=" + bytes + "}";
    }
}
