package com.heytap.httpdns.whilteList

import com.heytap.httpdns.DnsStorage
import com.heytap.httpdns.env.EnvInfo
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.env.NetConfig
import com.heytap.httpdns.serverHost.ServerHostExecutor
import com.heytap.httpdns.serverHost.ServerHostRequest
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The hosts looked up through HTTP-DNS: the list the server gives (/v1/whitelist, one host a line)
 * plus the hosts the app records, kept in preferences and refreshed once a day.
 */
class WhiteListManager(
    private val netConfig: NetConfig,
    private val appInfo: HttpDnsConfig,
    private val envInfo: EnvInfo,
    private val storage: DnsStorage,
    private val executor: ServerHostExecutor,
    private val statHelper: HttpStatHelper?
) {
    private val hosts = CopyOnWriteArraySet<String>()
    private val prefs = envInfo.sharedPreferences()

    fun load(region: String) {
        hosts.addAll(prefs.getStringSet(KEY + region, emptySet()) ?: emptySet())
    }

    fun addDomain(host: String) {
        if (hosts.add(host)) save()
    }

    fun contains(host: String): Boolean = hosts.contains(host)

    fun needUpdate(): Boolean = System.currentTimeMillis() - prefs.getLong(UPDATED, 0) > DAY

    fun update(): Boolean {
        val request = ServerHostRequest<List<String>>(PATH, true)
            .param("appId", netConfig.appId())
            .resultChecker { !it.isNullOrEmpty() }
            .responseParser { r -> r?.takeIf { it.isSuccess() }?.body()?.lines()?.filter { it.isNotBlank() } }
        val list = executor.execute(request) ?: return false
        hosts.addAll(list)
        save()
        prefs.edit().putLong(UPDATED, System.currentTimeMillis()).apply()
        return true
    }

    fun clear() {
        hosts.clear()
        prefs.edit().remove(KEY + appInfo.regionCode()).remove(UPDATED).apply()
    }

    private fun save() {
        prefs.edit().putStringSet(KEY + appInfo.regionCode(), HashSet(hosts)).apply()
    }

    companion object {
        private const val PATH = "/v1/whitelist"
        private const val KEY = "dns.whitelist."
        private const val UPDATED = "dns.whitelist.updated"
        private const val DAY = 24 * 60 * 60 * 1000L
    }
}
