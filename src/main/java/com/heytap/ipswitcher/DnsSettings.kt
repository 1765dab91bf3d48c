package com.heytap.ipswitcher

import okhttp3.httpdns.IpInfo

/**
 * The IP-family strategy per host: [strategies] maps a host to its selector name, and
 * [preferredIps] orders the IPs (listed ones first, in list order).
 */
class DnsSettings(
    private val strategies: Map<String, String>,
    private val preferredIps: List<String> = emptyList(),
    val eventReporter: EventReporter? = null
) {
    fun lookup(host: String): String = strategies[host] ?: ""

    fun hostIndex(ipInfo: IpInfo): Int =
        preferredIps.indexOf(ipInfo.ip).let { if (it < 0) Int.MAX_VALUE else it }

    fun interface EventReporter {
        fun report(event: String, vararg params: Pair<String, String>)
    }
}
