/*
 * Builds caches that all read and write one ConcurrentHashMap, including the stores inside list
 * and paged caches. Equal keys from different caches of the same factory therefore overwrite each
 * other. Loads run on the executor given at construction.
 */
package com.heytap.cache

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DefaultCacheFactory<T> private constructor(
    private val executor: ExecutorService
) : CacheFactory<T> {

    private val cache: ConcurrentHashMap<String, List<T>> = ConcurrentHashMap()

    override fun createListCache(loader: () -> List<T>): LoaderBuilder<T> {
        return CacheLoader(createStore(), loader, executor)
    }

    override fun createPagedCache(loader: () -> List<T>): PagedCache<T> {
        return PagedCacheImpl(createStore(), loader, executor)
    }

    override fun createStore(): Cache<T> {
        return object : Cache<T> {
            override fun put(key: String, data: List<T>) {
                cache[key] = data
            }

            override fun containsKey(key: String): Boolean {
                return cache.containsKey(key)
            }

            override fun get(key: String): List<T> {
                // A missing key yields an empty list, so get cannot tell an absent entry from a
                // stored empty one.
                return cache[key] ?: emptyList()
            }

            override fun remove(key: String) {
                cache.remove(key)
            }
        }
    }

    companion object {
        /**
         * Created on first use of the default and shared by every factory built without an
         * explicit executor.
         */
        private val defaultExecutor: ExecutorService by lazy { Executors.newFixedThreadPool(5) }

        fun <T> createWithExecutor(executor: ExecutorService = defaultExecutor): CacheFactory<T> {
            return DefaultCacheFactory(executor)
        }
    }
}
