/* Stand-in for the all-net DNS library: it keeps its account once initialised, answers the
 * all-net DNS type, and keeps each reported result. */
package com.heytap.httpdns.allnet

import android.content.Context
import com.heytap.httpdns.DnsResult
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService

object AllnetDnsClient {
    @Volatile
    private var appId: String? = null
    private val reports = CopyOnWriteArrayList<String>()

    fun init(context: Context, appId: String, appKey: String, appSecret: String, executor: ExecutorService) {
        this.appId = appId
    }

    fun dnsType(): Int = if (appId == null) 0 else 2

    fun report(target: String, host: String, ip: String, result: DnsResult) {
        if (appId != null) reports.add("$target|$host|$ip|${result.success}")
    }
}
