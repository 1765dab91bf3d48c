package com.heytap.httpdns.dnsList

import com.heytap.cache.CacheFactory
import com.heytap.httpdns.CacheProvider
import com.heytap.httpdns.DnsStorage
import com.heytap.httpdns.env.EnvInfo
import com.heytap.httpdns.env.HttpDnsConfig

/** The address lists of hosts: in memory by host and carrier, read from storage on a miss. */
class DnsListManager(
    private val appInfo: HttpDnsConfig,
    private val envInfo: EnvInfo,
    private val storage: DnsStorage
) {
    private val provider = CacheProvider(CacheFactory.createDefault<AddressInfo>().createStore())

    fun cacheProvider(): CacheProvider<AddressInfo> = provider

    fun cacheKey(host: String, carrier: String): String = "$host#$carrier"

    fun queryAddressInfo(host: String): AddressInfo? {
        val carrier = envInfo.device().carrier().trim().lowercase()
        val key = cacheKey(host, carrier)
        provider.cache().get(key).firstOrNull()?.let { return it }
        return storage.queryAddressInfo(host, carrier)?.also { provider.cache().put(key, listOf(it)) }
    }
}
