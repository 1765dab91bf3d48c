package com.heytap.nearx.okhttp3

/** The client's connection pool; OkHttp evicts idle connections only all at once. */
class ConnectionPool internal constructor(private val pool: okhttp3.ConnectionPool) {
    fun evict(address: okhttp3.Address) {
        pool.evictAll()
    }
}
