package okhttp3.httpdns

import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One resolved IP of a host, with its lifetime (ttl in seconds, expire as a wall-clock time in
 * ms) and its failure window.
 */
class IpInfo(
    var host: String,
    var dnsType: Int,
    var ttl: Long,
    var carrier: String,
    var ip: String,
    var port: Int = 0,
    var weight: Int = 0,
    var dnUnitSet: String? = null,
    var failCount: Int = 0,
    var failTime: Long = 0,
    var failMsg: String? = null,
    var expire: Long = System.currentTimeMillis() + ttl * 1000,
    var inetAddress: InetAddress? = null,
    var inetAddressList: CopyOnWriteArrayList<InetAddress>? = null
) {
    /** An address the server gave without ttl or weight: it lives [DEFAULT_TTL] seconds. */
    constructor(host: String, dnsType: Int, carrier: String, ip: String) :
        this(host, dnsType, DEFAULT_TTL, carrier, ip)

    fun isExpire(): Boolean = System.currentTimeMillis() >= expire

    fun isFailedRecently(): Boolean = isFailedRecently(FAIL_WINDOW)

    /** True while the last failure lies less than [window] ms back. */
    fun isFailedRecently(window: Long): Boolean =
        failCount > 0 && System.currentTimeMillis() - failTime < window

    /** Clears the failure state; true if there was one to clear. */
    fun markSuccess(): Boolean {
        if (failCount == 0 && failTime == 0L && failMsg == null) return false
        failCount = 0
        failTime = 0
        failMsg = null
        return true
    }

    fun markFailed(count: Int, time: Long, msg: String) {
        failCount += count
        failTime = time
        failMsg = msg
    }

    override fun toString(): String =
        "IpInfo(host=$host, ip=$ip, port=$port, ttl=$ttl, weight=$weight, dnUnitSet=$dnUnitSet, " +
            "failCount=$failCount, carrier=$carrier, dnsType=$dnsType)"

    companion object {
        private const val FAIL_WINDOW = 300_000L
        private const val DEFAULT_TTL = 600L
    }
}
