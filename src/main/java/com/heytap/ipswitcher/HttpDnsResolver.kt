/*
 * Resolves a host through the rest of the interceptor chain and then narrows and reorders the
 * result for that host. intercept calls chain.proceed first, gets a strategy name from
 * settings.lookup, turns it into an AddressSelector and sorts the returned IpInfo list by
 * settings.hostIndex. selectAddresses then runs the selector over each IpInfo's addresses and
 * keeps edited copies. The TTL is 100 unless the strategy is empty, the list is empty or nothing
 * survives selection, in which case it becomes defaultTtl; the first and last of those cases are
 * also sent to settings.eventReporter when one is set.
 */
package com.heytap.ipswitcher

import com.heytap.cache.Logger
import com.heytap.cache.dns.DnsResult
import com.heytap.cache.interceptor.Interceptor
import com.heytap.cache.util.ListUtils
import com.heytap.ipswitcher.selector.AddressSelector
import okhttp3.httpdns.IpInfo
import java.net.UnknownHostException
import java.util.concurrent.CopyOnWriteArrayList

private val ENCODED = shortArrayOf(
    629, 620, 591, 619, 629, 616, 639, 628, 633, 622, 607, 633, 626, 616, 633, 622, 960,
    999, 993, 1010, 999, 1014, 1012, 1002, 986, 1021, 999, 1014, 993, 1008, 1014, 995, 999, 1020, 993, 1355,
    1344, 1353, 1345, 1350, 8842, 8845, 8843, 8856, 8845, 8860, 8862, 8832, 2332, 2331, 2311, 2304, 651, 652,
    650, 665, 652, 669, 671, 641, 679, 653, 662, 659, 662, 663, 655, 662, 3893, 3881, 3876, 3937, 3890, 3893,
    3891, 3872, 3893, 3876, 3878, 3896, 3937, 3886, 3879, 3937, 3881, 3886, 3890, 3893, 3937, 5007, 5062, 5084,
    5007, 1015, 936, 943, 937, 954, 943, 958, 956, 930, 1019, 950, 946, 936, 936, 1019, 950, 954, 943, 952, 947,
    8268, 8040, 8036, 7975, 7973, 7978, 7978, 7979, 7984, 8036, 7971, 7969, 7984, 8036, 7973, 7978, 7997, 8036,
    7981, 7988, 8036, 7973, 7968, 7968, 7990, 7969, 7991, 7991, 5045, 5038, 5025, 5046, 5025, 5033, 5036, 5025,
    5026, 5036, 5029, 5088, 5032, 5039, 5043, 5044, 5114, 1972, 1971, 1968, 1977, 1956, 1971, 2038, 1956, 1975,
    1976, 1970, 1977, 1979, 2038, 1953, 1971, 1983, 1969, 1982, 1954, 2028, 2038, 2418, 2421, 2407, 2422, 2401,
    2355, 2401, 2418, 2429, 2423, 2428, 2430, 2355, 2404, 2422, 2426, 2420, 2427, 2407, 2345, 2355, 6885, 6882,
    6884, 6903, 6882, 6899, 6897, 6895, 6857, 6907, 6911, 6885, 6885, 6899, 6898
)

// Decodes a string constant stored XOR-encoded in [ENCODED].
private fun decode(start: Int, end: Int, key: Int): String {
    // end is exclusive, so end - start chars are built; each is the stored short XORed with key,
    // and a range past the array's end throws ArrayIndexOutOfBoundsException.
    val chars = CharArray(end - start)
    for (i in 0 until end - start) {
        chars[i] = (ENCODED[start + i].toInt() xor key).toChar()
    }
    return String(chars)
}

class HttpDnsResolver(
    val settings: DnsSettings,
    private val logger: Logger?
) : Interceptor {
    /**
     * Decoded once per instance and reused as the log tag for every debug call.
     */
    private val tag = decode(16, 35, 915)

    /**
     * An IpInfo is dropped when its inetAddressList is null or the selector returns nothing; every
     * kept one is a copy, so the IpInfo objects from the chain are not modified here.
     */
    private fun selectAddresses(
        ipInfoList: List<IpInfo>,
        selector: AddressSelector
    ) = ipInfoList.mapNotNull { ipInfo ->
        ipInfo.inetAddressList?.run {
            // Turning an empty selection into null makes mapNotNull skip the entry, which also
            // keeps first() below from throwing NoSuchElementException.
            selector.select(this).takeIf { it.isNotEmpty() }
        }?.let { inetAddresses ->
            ipInfo.copyIpInfo().also {
                it.inetAddressList = CopyOnWriteArrayList(inetAddresses)
                it.inetAddress = inetAddresses.first()
            }
        }
    }

    /**
     * Only the listed fields are copied; inetAddressList and inetAddress are not passed and are
     * set by selectAddresses afterwards.
     */
    private fun IpInfo.copyIpInfo() = IpInfo(
        host,
        dnsType,
        ttl,
        carrier,
        ip,
        port,
        weight,
        dnUnitSet,
        failCount,
        failTime,
        failMsg,
        expire
    )

    @Throws(UnknownHostException::class)
    override fun intercept(chain: Interceptor.Chain): DnsResult {
        val request = chain.request()
        // The downstream result is fetched before any strategy is applied, so the selector filters
        // whatever the chain returned.
        val dnsResult = chain.proceed(request)
        val strategy = settings.lookup(request.url().host())
        // For example, a host with a strategy and at least one surviving address keeps 100, while
        // an empty strategy sets 120.
        var ttl = 100
        if (strategy.isEmpty()) {
            ttl = defaultTtl
            settings.eventReporter?.run {
                report(
                    decode(52, 68, 760),
                    decode(48, 52, 2420) to request.url().host(),
                    decode(40, 48, 8953) to strategy
                )
            }
        }
        // A strategy name the factory does not match yields PassThroughSelector, which leaves
        // addresses unchanged.
        val addressSelector = AddressSelector.AddressSelectorFactory.create(strategy)
        logger?.debug(tag, "${decode(68, 89, 3905)}${request.url().host()}${decode(89, 93, 5039)}$strategy ${if (ttl == defaultTtl) decode(93, 113, 987) else decode(113, 114, 8300)}")

        val ipInfoList = dnsResult.ipInfos

        if (ipInfoList.isEmpty()) {
            ttl = defaultTtl
            logger?.debug(tag, "${decode(141, 158, 5056)}${request.url().host()}${decode(114, 141, 8004)}")
        } else {
            logger?.debug(tag, "${decode(158, 180, 2006)}$ipInfoList")
            // Entries are ordered by the key from settings.hostIndex before selection, so the
            // selector works on each IpInfo in that order.
            ListUtils.sortBy(ipInfoList) {
                settings.hostIndex(it)
            }
            logger?.debug(tag, "${decode(180, 201, 2323)}$ipInfoList")
        }
        // An empty ipInfoList always gives an empty selection, so that case also reaches the block
        // below, logs again and reports an event.
        val selectedIpInfoList = selectAddresses(ipInfoList, addressSelector)
            .toMutableList()

        if (selectedIpInfoList.isEmpty()) {
            ttl = defaultTtl
            logger?.debug(
                tag,
                "${decode(141, 158, 5056)}${request.url().host()}${decode(114, 141, 8004)}"
            )
            settings.eventReporter?.run {
                report(
                    decode(201, 216, 6806),
                    decode(48, 52, 2420) to request.url().host(),
                    decode(40, 48, 8953) to strategy
                )
            }

        }

        // The result keeps dnsResult's other fields and replaces the ttl, the selector and the
        // IpInfo list.
        return dnsResult.toBuilder().ttl(ttl).selector(addressSelector).ipInfos(selectedIpInfoList)
            .build()

    }

    /**
     * Although declared after intercept, this is set during construction, so intercept always sees
     * 120.
     */
    private val defaultTtl = 120


}
