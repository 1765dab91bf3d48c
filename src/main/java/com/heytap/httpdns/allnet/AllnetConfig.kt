package com.heytap.httpdns.allnet

/** The all-net DNS library's account and where its results are reported. */
class AllnetConfig(
    private val enabled: Boolean,
    private val appId: String = "",
    private val appKey: String = "",
    private val appSecret: String = "",
    private val reportTarget: String = ""
) {
    fun enabled(): Boolean = enabled
    fun appId(): String = appId
    fun appKey(): String = appKey
    fun appSecret(): String = appSecret
    fun reportTarget(): String = reportTarget
}
