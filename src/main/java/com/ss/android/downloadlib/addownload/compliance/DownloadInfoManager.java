package com.ss.android.downloadlib.addownload.compliance;

import com.ss.android.downloadlib.addownload.model.DownloadInfo2;

import java.util.concurrent.ConcurrentHashMap;

/** The app-info records fetched for the ads' downloads, by key. */
public class DownloadInfoManager {

    private static final DownloadInfoManager INSTANCE = new DownloadInfoManager();
    private final ConcurrentHashMap<Long, DownloadInfo2> byKey = new ConcurrentHashMap<>();

    public static DownloadInfoManager getInstance() {
        return INSTANCE;
    }

    public void put(DownloadInfo2 info) {
        if (info != null) {
            byKey.put(info.getKey(), info);
        }
    }

    public DownloadInfo2 get(long key) {
        return byKey.get(key);
    }

    public DownloadInfo2 get(long creator, long jobId) {
        return byKey.get(DownloadInfo2.makeKey(creator, jobId));
    }

    /** The record under its key (the value the app-info dialog hands its screens). */
    public DownloadInfo2 getInfo(long key) {
        return get(key);
    }
}
