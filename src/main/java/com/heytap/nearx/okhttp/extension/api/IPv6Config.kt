package com.heytap.nearx.okhttp.extension.api

/** IPv6 use: whether on, whether IPv6 goes first, the connect timeout and the IPv4 fallback. */
class IPv6Config(
    val enabled: Boolean,
    val preferIpv6: Boolean,
    val timeout: Long,
    val fallback: Boolean
)
