package com.heytap.cache.dns

/** The lookup request an interceptor chain passes on: the host to resolve. */
class DnsRequest(private val url: HostUrl) {
    constructor(host: String) : this(HostUrl(host))

    fun url(): HostUrl = url

    class HostUrl(private val host: String) {
        fun host(): String = host
    }
}
