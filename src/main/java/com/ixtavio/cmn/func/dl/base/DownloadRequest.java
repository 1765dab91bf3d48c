package com.ixtavio.cmn.func.dl.base;

import java.util.Map;

/**
 * One download: the file at url saved as fileName in directory, keyed by id.
 */
public class DownloadRequest {

    public int id;
    public String url;
    public String md5;
    public int type;
    public int priority;
    public String fileName;
    public String directory;
    public boolean wifiOnly;
    public boolean allowMobileNetwork;
    public boolean forceRedownload;
    public boolean autoRetry;
    public boolean retainOnError;
    public Map<String, String> requestOptions;

    @Override
    public String toString() {
        return "DownloadRequest{id=" + id + ", url=" + url + ", fileName=" + fileName + ", priority=" + priority + "}";
    }
}
