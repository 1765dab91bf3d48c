package com.ss.android.socialbase.downloader.depend;

import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.HashMap;
import java.util.List;

/** Gets the downloads read back from the database. */
public interface DownloadCacheSyncListener {
    void onCacheSyncStart();

    default void onSync(HashMap<Integer, DownloadInfo> infos, HashMap<Integer, List<DownloadChunk>> chunks) {
    }
}
