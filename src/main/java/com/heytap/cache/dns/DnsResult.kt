package com.heytap.cache.dns

import com.heytap.ipswitcher.selector.AddressSelector
import okhttp3.httpdns.IpInfo

/** The outcome of a lookup chain: the IPs, their ttl and the selector that filtered them. */
class DnsResult(
    val ipInfos: MutableList<IpInfo> = mutableListOf(),
    val ttl: Int = 0,
    val selector: AddressSelector? = null
) {
    fun toBuilder(): Builder = Builder(ipInfos, ttl, selector)

    class Builder(
        private var ipInfos: MutableList<IpInfo>,
        private var ttl: Int,
        private var selector: AddressSelector?
    ) {
        fun ttl(ttl: Int) = apply { this.ttl = ttl }

        fun selector(selector: AddressSelector) = apply { this.selector = selector }

        fun ipInfos(ipInfos: List<IpInfo>) = apply { this.ipInfos = ipInfos.toMutableList() }

        fun build(): DnsResult = DnsResult(ipInfos, ttl, selector)
    }
}
