package com.ixtavio.cmn.func.dl.base;

/**
 * The state of a download as its listeners see it.
 */
public class DownloadResponse {

    public int state;
    public long totalLength;
    public long downloadedLength;
    public long progress;
    public long delta;
}
