package com.heytap.cache.interceptor

import com.heytap.cache.dns.DnsRequest
import com.heytap.cache.dns.DnsResult

/** One link of a lookup chain: it may proceed the chain and rework its result. */
interface Interceptor {
    fun intercept(chain: Chain): DnsResult

    interface Chain {
        fun request(): DnsRequest

        fun proceed(request: DnsRequest): DnsResult
    }
}
