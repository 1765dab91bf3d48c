package com.heytap.cache

import java.util.concurrent.ExecutorService

class PagedCacheImpl<T>(
    private val cache: Cache<T>,
    private val loader: () -> List<T>,
    private val executor: ExecutorService
) : PagedCache<T>
