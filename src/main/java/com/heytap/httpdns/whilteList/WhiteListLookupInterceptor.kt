package com.heytap.httpdns.whilteList

import com.heytap.cache.Logger
import com.heytap.cache.dns.DnsResult
import com.heytap.cache.interceptor.Interceptor

/** Lets only white-listed hosts on to the HTTP-DNS lookup; others get no addresses (system DNS). */
class WhiteListLookupInterceptor(private val whiteList: WhiteListManager, private val logger: Logger) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): DnsResult {
        val host = chain.request().url().host()
        if (!whiteList.contains(host)) {
            logger.debug(TAG, "$host is not white-listed")
            return DnsResult()
        }
        return chain.proceed(chain.request())
    }

    companion object {
        private const val TAG = "WhiteList"
    }
}
