package com.heytap.httpdns.header

import android.net.Uri
import com.heytap.httpdns.HttpDnsService
import java.util.concurrent.ConcurrentHashMap

/** The header value a server sent back, per host, to send again on the next request to it. */
class ResponseHeaderCache(private val service: HttpDnsService) {
    private val values = ConcurrentHashMap<String, String>()

    fun put(uri: Uri, value: String) {
        val host = uri.host ?: return
        if (service.isWhiteListed(host)) values[host] = value
    }

    fun headers(host: String): Map<String, String> = values[host]?.let { mapOf(HEADER to it) } ?: emptyMap()

    companion object {
        private const val HEADER = "X-Dns-Echo"
    }
}
