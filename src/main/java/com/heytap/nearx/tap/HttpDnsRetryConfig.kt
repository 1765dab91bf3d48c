package com.heytap.nearx.tap

/** The retry counts the HTTP-DNS server gives per host. */
class HttpDnsRetryConfig(private val maxRetry: Map<String, Int> = emptyMap()) {
    fun maxRetryCount(host: String): Int? = maxRetry[host]
}
