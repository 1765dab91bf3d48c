package com.ss.android.socialbase.downloader.downloader;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.db.RecoverCallback;
import com.ss.android.socialbase.downloader.depend.DownloadCacheSyncListener;
import com.ss.android.socialbase.downloader.engine.ChunkInfo;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;
import java.util.Map;

/** A persistent store of downloads, their stored chunks and written ranges, behind the memory cache. */
public interface CacheSupplier {
    DownloadInfo updateStatus(int downloadId, int status);

    DownloadInfo markError(int id, long currentBytes);

    DownloadInfo markFinished(int id, long currentBytes, String path, String etag);

    List<DownloadInfo> findByUrl(String url);

    List<DownloadInfo> findByPath(String localFile);

    List<DownloadInfo> findByTag(String tag);

    List<DownloadInfo> findByName(String name);

    DownloadInfo peekInfo(int downloadId);

    List<DownloadInfo> getAllInfos();

    boolean saveResponses(int id, Map<Long, ChunkInfo> chunkInfoMap);

    DownloadInfo getInfo(int downloadId);

    DownloadInfo markWaiting(int id, long currentBytes);

    DownloadInfo markPaused(int id, long currentBytes);

    DownloadInfo markStopped(int id, long currentBytes);

    DownloadInfo markRetryable(int id, long currentBytes);

    DownloadInfo markDelayed(int id);

    DownloadInfo markDownloading(int id);

    DownloadInfo markFailed(int id);

    Map<Long, ChunkInfo> getResponseMap(int id);

    void deleteResponses(int id);

    List getResponses(int id);

    boolean hasInfo(int id);

    boolean deleteDownload(int id);

    boolean isOpen();

    void recoverDownloads(SparseArray<DownloadInfo> infos, SparseArray<List<DownloadChunk>> chunks, RecoverCallback callback);

    void setListener(DownloadCacheSyncListener listener);

    boolean hasDbError();

    boolean deleteInfo(int id);

    void insertChunkAsync(DownloadChunk chunk);

    void saveChunkList(int id, List<DownloadChunk> list);

    void updateIntColumnAsync(int id, int model, int chunkIndex, int value);

    void updateLongColumnAsync(int id, int model, int chunkIndex, long value);

    void updateLongChunkAsync(int id, int model, long value);

    boolean saveInfo(DownloadInfo info);

    void clearAsync();

    void addChunk(DownloadChunk chunk);

    void replaceChunks(int id, List<DownloadChunk> chunks);

    void deleteChunks(int id);

    List<DownloadChunk> getChunks(int id);

    void loadAll();

    void onInfoUpdated(DownloadInfo info);
}
