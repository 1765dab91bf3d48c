package com.heytap.httpdns.resolver

import com.heytap.cache.Logger
import com.heytap.cache.dns.DnsResult
import com.heytap.cache.interceptor.Interceptor
import com.heytap.httpdns.dnsList.DnsRecord

/**
 * Answers a lookup with the resolver's addresses for the host; when it has none, the chain goes
 * on (to the all-net library when that is enabled, else the system DNS).
 */
class DnsLookupInterceptor(
    private val resolver: DnsResolver,
    private val logger: Logger,
    private val allnetEnabled: Boolean
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): DnsResult {
        val host = chain.request().url().host()
        val ips = resolver.resolve(DnsRecord(host)).second
        if (ips.isEmpty()) {
            logger.debug(TAG, "no HTTP-DNS address for $host, allnet=$allnetEnabled")
            return chain.proceed(chain.request())
        }
        return DnsResult(ips.toMutableList())
    }

    companion object {
        private const val TAG = "DnsLookup"
    }
}
