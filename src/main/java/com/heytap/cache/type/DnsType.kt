package com.heytap.cache.type

/** How an address was looked up: through the HTTP-DNS server, or the all-net DNS library. */
enum class DnsType(private val value: Int) {
    NORMAL(1),
    ALLNET(2);

    fun value(): Int = value
}
