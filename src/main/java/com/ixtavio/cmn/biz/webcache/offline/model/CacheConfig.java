package com.ixtavio.cmn.biz.webcache.offline.model;

/**
 * Settings of the offline web cache: download threads and the cache's size limit in bytes.
 */
public class CacheConfig {
    public int threadCount = 2;
    public long maxCacheSize = 50L * 1024 * 1024;
}
