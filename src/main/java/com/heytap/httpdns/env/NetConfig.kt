package com.heytap.httpdns.env

/** The HTTP-DNS account: the app id the server knows, and the server's address. */
class NetConfig(private val appId: String, private val serverUrl: String) {
    fun appId(): String = appId

    fun serverUrl(): String = serverUrl
}
