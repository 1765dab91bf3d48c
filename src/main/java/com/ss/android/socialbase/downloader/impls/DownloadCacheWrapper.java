package com.ss.android.socialbase.downloader.impls;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.CacheSupplier;
import com.ss.android.socialbase.downloader.downloader.DownloadCache;
import com.ss.android.socialbase.downloader.engine.ChunkInfo;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The download cache: downloads and their ranges in memory, written through to a persistent
 * CacheSupplier when one is set, and read back from it for ids not in memory.
 */
public class DownloadCacheWrapper implements DownloadCache {

    private final SparseArray<DownloadInfo> infos = new SparseArray<>();
    private final SparseArray<Map<Long, ChunkInfo>> segments = new SparseArray<>();
    private volatile CacheSupplier cacheSupplier;

    public DownloadCacheWrapper(CacheSupplier cacheSupplier) {
        this.cacheSupplier = cacheSupplier;
    }

    public CacheSupplier getCacheSupplier() {
        return cacheSupplier;
    }

    public void setCacheSupplier(CacheSupplier cacheSupplier) {
        this.cacheSupplier = cacheSupplier;
    }

    @Override
    public DownloadInfo getDownloadInfo(int id) {
        synchronized (infos) {
            DownloadInfo info = infos.get(id);
            if (info == null && cacheSupplier != null) {
                info = cacheSupplier.getInfo(id);
                if (info != null) {
                    infos.put(id, info);
                }
            }
            return info;
        }
    }

    @Override
    public List<DownloadInfo> getAllDownloadInfo() {
        List<DownloadInfo> list = new ArrayList<>();
        synchronized (infos) {
            for (int i = 0; i < infos.size(); i++) {
                list.add(infos.valueAt(i));
            }
        }
        return list;
    }

    @Override
    public boolean updateDownloadInfo(DownloadInfo info) {
        if (info == null) {
            return false;
        }
        synchronized (infos) {
            infos.put(info.getId(), info);
        }
        CacheSupplier supplier = cacheSupplier;
        if (supplier != null) {
            supplier.saveInfo(info);
        }
        return true;
    }

    @Override
    public Map<Long, ChunkInfo> getSegmentMap(int id) {
        synchronized (segments) {
            Map<Long, ChunkInfo> map = segments.get(id);
            if (map == null && cacheSupplier != null) {
                map = cacheSupplier.getResponseMap(id);
                if (map != null) {
                    segments.put(id, map);
                }
            }
            return map == null ? null : new HashMap<>(map);
        }
    }

    @Override
    public boolean updateSegments(int id, Map<Long, ChunkInfo> map) {
        synchronized (segments) {
            segments.put(id, new HashMap<>(map));
        }
        CacheSupplier supplier = cacheSupplier;
        if (supplier != null) {
            supplier.saveResponses(id, map);
        }
        return true;
    }

    @Override
    public boolean removeDownloadInfo(int id) {
        synchronized (infos) {
            infos.remove(id);
        }
        synchronized (segments) {
            segments.remove(id);
        }
        CacheSupplier supplier = cacheSupplier;
        if (supplier != null) {
            supplier.deleteDownload(id);
        }
        return true;
    }
}
