package com.heytap.cache.config

import java.util.concurrent.ConcurrentHashMap

/** Per-host settings: how often a failed request may be retried, and the hosts that asked for a resend. */
class HostConfig(private val maxRetry: Map<String, Int> = emptyMap()) {
    private val retryCodeHits = ConcurrentHashMap<String, Int>()

    fun maxRetryCount(host: String): Int? = maxRetry[host]

    fun onRetryCode(host: String) {
        retryCodeHits.merge(host, 1, Int::plus)
    }

    fun retryCodeHits(host: String): Int = retryCodeHits[host] ?: 0
}
