package com.heytap.cache.api

/** The HTTP-DNS service as the networking library calls it. */
interface DnsService {
    fun recordDomain(host: String)
    fun refreshHost(host: String, rightNow: Boolean): Boolean
    fun onConnectResult(host: String, port: Int?, ip: String, isConnected: Boolean, detail: String)
    fun reportDnsResult(host: String, ip: String, type: Int, success: Boolean, reused: Boolean, detail: String)
    fun lookupType(host: String): Int
    fun updateCacheEntry(host: String, domainUnit: String, ttl: Long, extra: String, permanent: Boolean): Boolean
    fun checkWhiteListResult(block: Boolean, sync: Boolean): Boolean
    fun cacheHost(host: String, block: Boolean): Boolean
    fun isWhiteListed(host: String): Boolean
    fun getDomainUnit(host: String): String?
}
