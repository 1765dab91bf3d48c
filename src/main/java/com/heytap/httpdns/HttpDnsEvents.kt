package com.heytap.httpdns

import java.util.concurrent.ConcurrentHashMap

/** The latest address list fetched for each host, kept as the resolver reports it. */
object HttpDnsEvents {
    private val latest = ConcurrentHashMap<String, List<String>>()

    fun onIpListUpdated(host: String, ips: List<String>) {
        latest[host] = ips
    }

    fun latest(host: String): List<String> = latest[host] ?: emptyList()
}
