package com.heytap.httpdns

import com.heytap.cache.Cache

/** Hands out the one in-memory cache a manager keeps its entries in. */
class CacheProvider<T>(private val store: Cache<T>) {
    fun cache(): Cache<T> = store
}
