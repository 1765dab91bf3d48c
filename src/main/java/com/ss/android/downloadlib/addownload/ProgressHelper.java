package com.ss.android.downloadlib.addownload;

import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** Progress figures of a download: its speed so far, its percent within bounds. */
public class ProgressHelper {

    /** Bytes a second over the download's running time, 0 if unknown. */
    public static long getDownloadSpeed(int downloadId, long curBytes, long totalBytes) {
        if (AdConfig2.getContext() == null || curBytes <= 0) {
            return 0;
        }
        DownloadInfo info = Downloader.getInstance(AdConfig2.getContext()).getDownloadInfo(downloadId);
        long millis = info == null ? 0 : info.getRealDownloadTime();
        return millis <= 0 ? 0 : curBytes * 1000 / millis;
    }

    public static int adjustPercent(int downloadId, int percent) {
        return Math.max(0, Math.min(100, percent));
    }
}
