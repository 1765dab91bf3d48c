package com.ss.android.socialbase.downloader.db;

import com.ss.android.socialbase.downloader.downloader.CacheSupplier;

/** Base types of the download cache's database access. */
public class DownloadDaoBase {

    /** A persistent store of downloads: what SqliteDownloadDao implements. */
    public abstract static class BaseDaoCallback implements CacheSupplier {
    }
}
