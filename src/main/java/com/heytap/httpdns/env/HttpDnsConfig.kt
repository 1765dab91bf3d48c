package com.heytap.httpdns.env

/** The app's HTTP-DNS settings. */
class HttpDnsConfig(
    private val enabled: Boolean,
    private val regionCode: String = "",
    private val appId: String = "",
    private val appVersion: String = "",
    private val channel: String = "",
    private val enableUnitSet: Boolean = true,
    private val productId: String = ""
) {
    fun enabled(): Boolean = enabled
    fun regionCode(): String = regionCode
    fun appId(): String = appId
    fun appVersion(): String = appVersion
    fun channel(): String = channel
    fun enableUnitSet(): Boolean = enableUnitSet
    fun unitSetEnabled(): Boolean = enableUnitSet
    fun productId(): String = productId
}
