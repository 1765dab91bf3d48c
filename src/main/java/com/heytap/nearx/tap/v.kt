package com.heytap.nearx.tap

/** The retry counts the HTTP-DNS server gives per host. */
class v(private val maxRetry: Map<String, Int> = emptyMap()) {
    fun a(host: String): Int? = maxRetry[host]
}
