package com.heytap.cache

import java.util.concurrent.ExecutorService

interface CacheFactory<T> {

    fun createStore(): Cache<T>

    fun createPagedCache(loader: () -> List<T>): PagedCache<T>

    fun createListCache(loader: () -> List<T>): LoaderBuilder<T>

    companion object {
        // The default factories share one fixed pool of five threads; createWithExecutor runs
        // loads on the given executor instead.
        fun <T> createDefault(): CacheFactory<T> {
            return DefaultCacheFactory.createWithExecutor()
        }

        fun <T> createWithExecutor(executor: ExecutorService): CacheFactory<T> {
            return DefaultCacheFactory.createWithExecutor(executor)
        }
    }
}
