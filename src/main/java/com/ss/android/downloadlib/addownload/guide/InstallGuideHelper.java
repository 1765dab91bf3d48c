package com.ss.android.downloadlib.addownload.guide;

import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.concurrent.ConcurrentHashMap;

/** Keeps what the install guide shows for a download (the ad, the app and its package). */
public class InstallGuideHelper {

    public static class Guide {
        public final long adId;
        public final String appName;
        public final String packageName;
        public final String path;

        Guide(long adId, String appName, String packageName, String path) {
            this.adId = adId;
            this.appName = appName;
            this.packageName = packageName;
            this.path = path;
        }
    }

    private static final ConcurrentHashMap<Integer, Guide> GUIDES = new ConcurrentHashMap<>();

    public static void prepare(DownloadInfo info, long adId, String appName, String packageName) {
        if (info != null) {
            GUIDES.put(info.getId(), new Guide(adId, appName, packageName, info.getTargetFilePath()));
        }
    }

    public static Guide getGuide(int downloadId) {
        return GUIDES.get(downloadId);
    }
}
