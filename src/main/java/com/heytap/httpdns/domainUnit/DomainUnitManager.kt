package com.heytap.httpdns.domainUnit

import com.heytap.cache.CacheFactory
import com.heytap.httpdns.CacheProvider
import com.heytap.httpdns.DnsStorage
import com.heytap.httpdns.env.EnvInfo
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper

/** The domain unit of each host for this product: in memory, read from storage on a miss. */
class DomainUnitManager(
    private val appInfo: HttpDnsConfig,
    private val envInfo: EnvInfo,
    private val storage: DnsStorage,
    private val statHelper: HttpStatHelper?
) {
    private val provider = CacheProvider(CacheFactory.createDefault<DomainUnitEntity>().createStore())

    fun cacheProvider(): CacheProvider<DomainUnitEntity> = provider

    fun cacheKey(host: String): String = "$host#${appInfo.productId()}"

    fun queryDomainUnit(host: String): String? {
        provider.cache().get(cacheKey(host)).firstOrNull()?.dnUnitSet?.let { return it }
        return storage.queryDomainUnit(host, appInfo.productId())
    }

    /** Sets the unit a server header named for the host; false when it is already the one held. */
    fun updateDomainUnit(host: String, domainUnit: String, ttl: Long, um: String, isHitDu: Boolean): Boolean {
        if (queryDomainUnit(host) == domainUnit) return false
        val entity = DomainUnitEntity(domainUnit, System.currentTimeMillis() + ttl * 1000, host,
            appInfo.productId(), envInfo.device().region())
        provider.cache().put(cacheKey(host), listOf(entity))
        storage.saveDomainUnit(entity)
        return true
    }

    companion object {
        @JvmStatic
        fun defaultUnit(): String = ""
    }
}
