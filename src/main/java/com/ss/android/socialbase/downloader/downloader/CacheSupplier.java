package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.engine.ChunkInfo;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.Map;

/** A persistent store behind the memory cache. */
public interface CacheSupplier {
    DownloadInfo getInfo(int downloadId);

    boolean saveInfo(DownloadInfo info);

    Map<Long, ChunkInfo> getResponseMap(int id);

    boolean saveResponses(int id, Map<Long, ChunkInfo> chunkInfoMap);

    boolean deleteDownload(int id);
}
