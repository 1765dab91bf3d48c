package com.heytap.httpdns.serverHost

/** The HTTP-DNS server's endpoints. */
enum class ServerApi(private val path: String) {
    Dns("/v1/dns");

    fun path(): String = path
}
