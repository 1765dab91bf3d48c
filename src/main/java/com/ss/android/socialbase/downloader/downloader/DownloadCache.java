package com.ss.android.socialbase.downloader.downloader;

import com.ss.android.socialbase.downloader.engine.ChunkInfo;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;
import java.util.Map;

/** The engine's store of downloads and of their written ranges (by start offset). */
public interface DownloadCache {
    DownloadInfo getDownloadInfo(int id);

    List<DownloadInfo> getAllDownloadInfo();

    boolean updateDownloadInfo(DownloadInfo info);

    Map<Long, ChunkInfo> getSegmentMap(int id);

    boolean updateSegments(int id, Map<Long, ChunkInfo> segments);

    boolean removeDownloadInfo(int id);
}
