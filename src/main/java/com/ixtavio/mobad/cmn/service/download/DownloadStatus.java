package com.ixtavio.mobad.cmn.service.download;

/**
 * Where an app's download stands, as a landing page asks for it: the status code (102 and up,
 * as the download notifications use them) and the percent done.
 */
public class DownloadStatus {
    public final int status;
    public final int progress;

    public DownloadStatus(int status, int progress) {
        this.status = status;
        this.progress = progress;
    }
}
