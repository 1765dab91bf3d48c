package com.heytap.cache.util

/** Literal IP checks and conversion, without any name lookup. */
object IpUtils {
    private val IPV4 = Regex("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$")
    private val IPV6 = Regex("^[0-9a-fA-F:.]+$")

    fun isIpv4(ip: String?): Boolean = ip != null && IPV4.matches(ip)

    fun isIpv6(ip: String?): Boolean = ip != null && ip.contains(':') && IPV6.matches(ip)

    fun isValidIp(ip: String?): Boolean = isIpv4(ip) || isIpv6(ip)

    fun canConvertToBytes(ip: String?): Boolean = isIpv4(ip)

    /** The four bytes of an IPv4 literal. */
    fun toBytes(ip: String?): ByteArray =
        ip!!.split('.').map { it.toInt().toByte() }.toByteArray()
}
