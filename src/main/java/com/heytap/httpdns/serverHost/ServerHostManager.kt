package com.heytap.httpdns.serverHost

import com.heytap.httpdns.DnsStorage
import com.heytap.httpdns.env.EnvInfo
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.env.NetConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper

/** The HTTP-DNS server addresses: the one the account names. */
class ServerHostManager(
    private val netConfig: NetConfig,
    private val appInfo: HttpDnsConfig,
    private val envInfo: EnvInfo,
    private val storage: DnsStorage,
    private val statHelper: HttpStatHelper?
) {
    fun hosts(): List<String> = listOf(netConfig.serverUrl())
}
