/*
 * Resolves hostnames for the network stack through a white list, an optional HTTP DNS resolver and
 * an optional allnet client, and feeds connection outcomes and header traffic back into their
 * state. The constructor builds the environment, the server-host manager and the white list first.
 * It then schedules a white-list load on the executor and registers lookup interceptors, a
 * request-header handler and a response-header interceptor with heyCenter. The resolver and the
 * domain-unit and DNS-list managers are built only when HTTP DNS is enabled, so later paths treat
 * dnsResolver as possibly null.
 */
package com.heytap.httpdns

import android.content.SharedPreferences
import android.net.Uri
import android.util.Base64

import com.heytap.common.core.device.DeviceInfo
import com.heytap.cache.api.DnsService
import com.heytap.cache.api.IdProvider
import com.heytap.cache.api.RequestHeaderHandler
import com.heytap.cache.api.ResponseHeaderInterceptor
import com.heytap.cache.type.DnsType
import com.heytap.cache.util.StringUtil
import com.heytap.cache.util.SystemInfo
import com.heytap.httpdns.allnet.AllnetConfig
import com.heytap.httpdns.allnet.AllnetDnsClient
import com.heytap.httpdns.env.NetConfig
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.env.EnvInfo
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.dnsList.DnsListManager
import com.heytap.httpdns.domainUnit.DomainUnitManager
import com.heytap.httpdns.header.ResponseHeaderCache
import com.heytap.httpdns.resolver.DnsLookupInterceptor
import com.heytap.httpdns.resolver.DnsResolver
import com.heytap.httpdns.serverHost.ServerHostManager
import com.heytap.httpdns.serverHost.ServerHostExecutor
import com.heytap.httpdns.serverHost.ServerHostSelector
import com.heytap.httpdns.whilteList.WhiteListLookupInterceptor
import com.heytap.httpdns.whilteList.WhiteListManager
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.report.ReportCallback

import okhttp3.httpdns.IpInfo

import java.util.concurrent.ExecutorService

/**
 * Service层：聚合器（Facade）
 */
class HttpDnsService(private val heyCenter: HeyCenter,
                     private val netConfig: NetConfig,
                     private val httpDnsConfig: HttpDnsConfig,
                     private val allnetConfig: AllnetConfig,
                     private val storage: DnsStorage,
                     private val prefs: SharedPreferences,
                     private val callbackHolder: ReportCallback?,
                     private val executor: ExecutorService?) : DnsService {

    /**
     * Built first in init and handed to every manager created here; its executor runs all
     * background work in this class.
     */
    val netEnvironment: EnvInfo

    /**
     * Assigned once in init, so it is non-null once construction finishes; outside code can read
     * it but not replace it.
     */
    var serverHostManager: ServerHostManager? = null
        private set

    /**
     * Decides which hosts take the HTTP DNS path: lookupType and onConnectResult both check it
     * before doing anything else.
     */
    val whiteList: WhiteListManager

    /**
     * Stays null unless httpDnsConfig.enabled() was true at construction; it is never assigned
     * again afterwards.
     */
    var dnsResolver: DnsResolver? = null
        private set

    /**
     * Created together with the resolver and under the same enabled check.
     */
    private var domainUnitManager: DomainUnitManager? = null
    private var dnsListManager: DnsListManager? = null

    init {
        // The !! throws if no DeviceInfo component is registered, so construction requires one;
        // statHelper may be null and is passed on as is.
        val deviceInfo = heyCenter.getComponent(DeviceInfo::class.java)!!
        val statHelper = heyCenter.getComponent(HttpStatHelper::class.java)
        // A null executor falls back to HeyCenter.IOExcPool, the same fallback
        // AllnetDnsClient.init uses below.
        netEnvironment = EnvInfo(heyCenter.context, heyCenter.logger, prefs, deviceInfo,
            executor ?: HeyCenter.IOExcPool)
        serverHostManager = ServerHostManager(netConfig, httpDnsConfig,
            netEnvironment, storage, statHelper)

        // serverHostManager was assigned on the line above, so the !! inside holds. Passing this
        // delegated local to WhiteListManager reads it and creates the instance there, and
        // DnsResolver later receives that same instance.
        val serverHostExecutor by lazy {
            ServerHostExecutor(netConfig, netEnvironment.logger(), callbackHolder,
                ServerHostSelector.create(netConfig, serverHostManager!!))
        }
        whiteList = WhiteListManager(netConfig, httpDnsConfig,
            netEnvironment, storage, serverHostExecutor, statHelper)
        // The load is queued rather than run inline, so the constructor returns before the white
        // list is loaded.
        netEnvironment.executor().execute { whiteList.load(httpDnsConfig.regionCode()) }
        // This interceptor is registered whether or not HTTP DNS is enabled.
        heyCenter.addLookupInterceptors(
            WhiteListLookupInterceptor(
                whiteList,
                heyCenter.logger
            )
        )

        // The resolver, domain-unit manager and DNS-list manager exist only when httpDnsConfig is
        // enabled. Otherwise dnsResolver stays null and every refresh path below returns false.
        if (httpDnsConfig.enabled()) {
            // The resolver's interceptor also receives allnetConfig.enabled() as read at
            // construction time.
            dnsResolver = DnsResolver(netConfig, httpDnsConfig,
                    netEnvironment, storage, serverHostExecutor, statHelper).also { resolver ->
                    heyCenter.addLookupInterceptors(
                        DnsLookupInterceptor(
                            resolver,
                            heyCenter.logger,
                            allnetConfig.enabled()))
                }
            domainUnitManager = DomainUnitManager(httpDnsConfig,
                netEnvironment,
                storage, statHelper)
            dnsListManager = DnsListManager(httpDnsConfig,
                netEnvironment, storage)
        }

        // AllnetDnsClient is initialised only here; reportDnsResult and lookupType check the same
        // flag before they call it.
        if (allnetConfig.enabled()) {
            AllnetDnsClient.init(netEnvironment.context(), allnetConfig.appId(), allnetConfig.appKey(),
                allnetConfig.appSecret(), executor ?: HeyCenter.IOExcPool)
        }

        // Each host passed to this handler is answered by buildRequestHeaders.
        heyCenter.addRequestHeaderHandle(object : RequestHeaderHandler {
            override fun handle(host: String): Map<String, String> {
                return buildRequestHeaders(host)
            }
        })

        // Each intercepted response passes its URL and a header getter to cacheResponseHeader.
        heyCenter.addResponseHeaderInterceptors(object : ResponseHeaderInterceptor {
            override fun intercept(url: String, getHeader: (String) -> String?) {
                cacheResponseHeader(url, getHeader)
            }
        })
    }

    /**
     * Lazy so the cache exists when the handlers registered in init first use it, even though this
     * declaration comes after the init block; it is created on first use.
     */
    val responseCache: ResponseHeaderCache by lazy {
        ResponseHeaderCache(this)
    }

    /**
     * Reads one response header whose name is kept masked in STRINGS; when the header is absent
     * nothing is stored, otherwise the value is cached under the parsed URL.
     */
    fun cacheResponseHeader(url: String, getHeader: (String) -> String?) {
        val headerValue = getHeader(decode(STRINGS, 423, 431, 9409))
        if (headerValue != null) {
            responseCache.put(Uri.parse(url), headerValue)
        }
    }

    /**
     * Looks up a boolean in the environment's preferences under a fixed masked prefix followed by
     * the host; hosts with no entry default to false, which means unmarked.
     */
    private fun isMarked(host: String): Boolean {
        return netEnvironment.sharedPreferences().getBoolean(decode(STRINGS, 145, 166, 2695) + host, false)
    }

    /**
     * Joins a fixed leading token with six device and app fields, so seven parts produce six
     * separators. The result is Base64-encoded with NO_WRAP, so it never contains line breaks and
     * can be used as a header value.
     */
    private fun buildSignature(): String {
        val separator = decode(STRINGS, 167, 168, 5572)
        val source = decode(STRINGS, 166, 167, 7882) + separator +
            netEnvironment.device().model() + separator +
            httpDnsConfig.appId() + separator +
            netEnvironment.device().romVersion() + separator +
            netEnvironment.device().brand() + separator +
            httpDnsConfig.appVersion() + separator +
            httpDnsConfig.channel()
        return String(Base64.encode(source.toByteArray(Charsets.UTF_8), Base64.NO_WRAP), Charsets.UTF_8)
    }

    /**
     * Recording a domain only adds it to the white list; nothing is resolved here.
     */
    override fun recordDomain(host: String) {
        whiteList.addDomain(host)
    }

    /**
     * With rightNow the refresh runs on the caller's thread and its result is returned; otherwise
     * it is queued and the method returns false at once. It also returns false when no resolver
     * exists.
     */
    override fun refreshHost(host: String, rightNow: Boolean): Boolean {
        var result = false
        if (dnsResolver != null) {
            if (rightNow) {
                result = dnsResolver!!.refreshAsyncByHost(host,
                        isRetry = false, isHitForResolve = true, now = true)
            } else {
                val resolver = dnsResolver!!
                netEnvironment.executor().execute {
                    resolver.refreshAsyncByHost(host,
                        isRetry = false, isHitForResolve = true, now = rightNow)
                }
            }
        }
        return result
    }

    /**
     * Only white-listed hosts are handled. The connected ip is matched against the cached entries,
     * those entries are marked and stored, and a failure may then trigger a background re-resolve.
     */
    override fun onConnectResult(
        host: String, port: Int?, ip: String, isConnected: Boolean,
        detail: String,
    ) {
        if (!isWhiteListed(host)) {
            return
        }

        // When there is no resolver, or it holds nothing for the host, a fresh AddressInfo of type
        // NORMAL for the current carrier stands in.
        val cachedAddressInfo =
            dnsResolver?.getAddressInfo(host)
                ?: AddressInfo(
                    host,
                    DnsType.NORMAL.value(), StringUtil.orEmpty(netEnvironment.device().carrier())
                )

        val netType = netEnvironment.device().carrier()
        val domain = dnsResolver?.getDomainUnit(host)
        val domainUnit = StringUtil.orEmpty(domain)
        val allIpInfoList = ArrayList<IpInfo>()
        cachedAddressInfo.ipList.forEach { item: IpInfo ->
            val inetAddressStrList = item.inetAddressList
                ?.map { it.hostAddress }

            if (item.carrier.equals(netType) && inetAddressStrList != null && inetAddressStrList.contains(
                    ip
                )
            ) {
                allIpInfoList.add(item)
            }
        }

        // 遍历port
        val sameIpInfoPortList = ArrayList<IpInfo>()
        // A null port accepts every carrier-and-ip match; otherwise the ports must be equal.
        allIpInfoList.forEach { item: IpInfo ->
            if (port == null || port == item.port) {
                sameIpInfoPortList.add(item)
            }
        }

        // 遍历结果
        val changedIpInfoList = ArrayList<IpInfo>()
        // On success each match becomes latelyIp, so the last match wins, and an entry is stored
        // only if markSuccess returns true. On failure every match is marked failed with count 1,
        // the current time and detail, and is always stored.
        sameIpInfoPortList.forEach { item: IpInfo ->
            if (isConnected) {
                cachedAddressInfo.latelyIp = item
                if (item.markSuccess()) {
                    changedIpInfoList.add(item)
                    netEnvironment.logger().debug(decode(STRINGS, 364, 375, 9320),
                        decode(STRINGS, 348, 364, 4255) + item)
                }
            } else {
                item.markFailed(1, SystemInfo.current(), detail)
                netEnvironment.logger().info(decode(STRINGS, 390, 401, 1051),
                    decode(STRINGS, 375, 390, 7052) + item)
                changedIpInfoList.add(item)
            }
        }

        // Only changed entries are written; the list may be empty.
        storage.updateIpInfo(changedIpInfoList)

        // Runs on the executor and acts only on a failure that has left the address with nothing
        // available.
        netEnvironment.executor().execute({
            if (!cachedAddressInfo.isAddressAvailable() && !isConnected) {
                netEnvironment.logger()
                    .info(
                        decode(RETRY_STRINGS, 48, 59, -25614),
                        decode(RETRY_STRINGS, 0, 18, -22704) + domainUnit + decode(RETRY_STRINGS, 18, 48, -26336)
                    )
                // With unit sets off the refresh always runs. With them on it runs only for a
                // known domain unit, so an empty unit skips it.
                if (!httpDnsConfig.unitSetEnabled() || domainUnit.isNotEmpty()) {
                    dnsResolver?.refreshAsync(cachedAddressInfo, now = false,
                            isRetry = false, isHitForResolve = false)
                }
            }
        })
    }

    /**
     * Only ALLNET results are reported, and only while allnet is enabled; every other type is
     * ignored.
     */
    override fun reportDnsResult(
        host: String, ip: String, type: Int, success: Boolean,
        reused: Boolean, detail: String,
    ) {
        if (type == DnsType.ALLNET.value()) {
            val result = DnsResult()
            result.setReused(reused)
            result.setSuccess(success)
            result.setMessage(detail)
            if (allnetConfig.enabled()) {
                AllnetDnsClient.report(allnetConfig.reportTarget(), host, ip, result)
            }
        }
    }

    /**
     * Returns 0 when HTTP DNS is disabled and 1 for white-listed hosts. Otherwise it returns the
     * allnet type when allnet is on and the host is not verified as an IP address (a missing
     * IdProvider counts as not verified), and 0 in all other cases.
     */
    override fun lookupType(host: String): Int {
        if (!httpDnsConfig.enabled()) {
            return 0
        }
        val service = HeyCenter.getService(IdProvider::class.java)
        var type = 0
        if (isWhiteListed(host)) {
            type = 1
        } else if ((service == null || !service.verifyAsIpAddress(host)) && allnetConfig.enabled()) {
            type = AllnetDnsClient.dnsType()
        }
        return type
    }

    /**
     * A refresh is queued only when the resolver accepts the new domain unit; the call returns
     * that queuing result, or false otherwise.
     */
    override fun updateCacheEntry(
        host: String,
        domainUnit: String, ttl: Long,
        extra: String, permanent: Boolean,
    ): Boolean {
        if (dnsResolver?.updateDomainUnit(host, domainUnit, ttl, extra, permanent) == true) {
            dnsResolver?.let { resolver ->
                return resolver.refreshAsyncByHost(host, isRetry = false,
                        isHitForResolve = true, now = false)
            }
        }

        return false
    }

    /**
     * block forces an update, and otherwise one runs only when needUpdate() is true. The async
     * path always returns false whatever the update later returns.
     */
    override fun checkWhiteListResult(block: Boolean, sync: Boolean): Boolean {
        val function = {
            if (block || whiteList.needUpdate()) whiteList.update() else false
        }

        return if (sync) {
            function()
        } else {
            netEnvironment.executor().execute { function() }
            false
        }
    }

    /**
     * Uses the same refresh call as refreshHost, except that block is forwarded as
     * isHitForResolve.
     */
    override fun cacheHost(host: String, block: Boolean): Boolean {
        // block is passed as isHitForResolve, and the refresh itself never blocks. Returns false
        // without a resolver.
        return dnsResolver?.refreshAsyncByHost(host, isRetry = false,
                isHitForResolve = block, now = false) ?: false
    }

    /**
     * The argument is parsed as a URL and the inner host is its host part; for example, a URL
     * ending in "a.example/x" gives "a.example". An empty or missing host yields an empty map.
     */
    fun buildRequestHeaders(host: String): Map<String, String> {
        host.let { url ->
            val uri = Uri.parse(url)
            val host = uri.host
            return if (host.isNullOrEmpty()) {
                emptyMap()
            } else {
                val headers = mutableMapOf<String, String>()
                // For unmarked hosts the header is always present, empty by default, and is filled
                // with the domain unit only when that unit differs from the default.
                if (!isMarked(host)) {
                    val headerName = decode(STRINGS, 480, 487, 5610)
                    headers[headerName] = ""

                    getDomainUnit(host)?.let { unit ->
                        if (unit != DomainUnitManager.defaultUnit()) {
                            headers[headerName] = unit
                        }
                    }
                }

                // Cached response headers are merged after the unit header and can overwrite it if
                // a name repeats.
                headers.putAll(responseCache.headers(host))

                val headerValue = buildSignature()
                // The signature is set last, so it replaces any cached header with the same name.
                headers[decode(STRINGS, 487, 497, 520)] = headerValue

                headers
            }
        }
    }

    override fun isWhiteListed(host: String) = whiteList.contains(host)

    /**
     * Null whenever no resolver was built.
     */
    override fun getDomainUnit(host: String): String? = dnsResolver?.getDomainUnit(host)

    /**
     * Clears only the white list; resolver and response-cache state are left as they are.
     */
    fun clearAll() {
        whiteList.clear()
    }

    companion object {
        /**
         * Each decode call reads its own start-to-end slice with its own key, so slices can sit
         * next to each other in one array.
         */
        private val STRINGS = shortArrayOf(3085, 3079, 3098, 3130, 3084, 3099, 3103, 3072, 3082, 3084, 3114, 3077, 3072, 3084,
            3079, 3101, 3260, 3318, 3235, 3248, 3262, 1053, 1046, 1033, 1048, 1074, 1051, 1044, 1054, 1046, 1055, 1032,
            5052, 5054, 5039, 5020, 5047, 5032, 5049, 5011, 5050, 5045, 5055, 5047, 5054, 5033, 5107, 5106, 5015, 5048,
            5044, 5046, 5108, 5043, 5054, 5026, 5039, 5050, 5035, 5108, 5043, 5039, 5039, 5035, 5055, 5045, 5032, 5108,
            5048, 5044, 5046, 5046, 5050, 5045, 5055, 5108, 5020, 5032, 5047, 5049, 5011, 5050, 5045, 5055, 5047, 5054,
            5033, 5088, 843, 838, 858, 864, 838, 845, 855, 838, 849, 6737, 6746, 6722, 6754, 6741, 6726, 9260, 9264,
            9264, 9268, 9216, 9258, 9271, 9223, 9259, 9258, 9250, 9261, 9251, 4794, 4791, 4791, 4789, 4798, 4783, 4767,
            4789, 4776, 4760, 4788, 4789, 4797, 4786, 4796, 4963, 4969, 4980, 4931, 4966, 4968, 4931, 4928, 4979, 4959,
            4958, 4950, 4953, 4951, 2784, 2804, 2795, 2789, 2776, 2785, 2792, 2805, 2788, 2786, 2776, 2795, 2792, 2788,
            2790, 2795, 2776, 2787, 2793, 2804, 2776, 7931, 5573, 7364, 7320, 7300, 7301, 7327, 7372, 7309, 7327, 7372,
            7302, 7309, 7322, 7309, 7362, 7296, 7309, 7298, 7307, 7362, 7359, 7320, 7326, 7301, 7298, 7307, 7365, 7362,
            7307, 7305, 7320, 7342, 7317, 7320, 7305, 7327, 7364, 7311, 7300, 7309, 7326, 7327, 7305, 7320, 7365, 3052,
            3023, 3037, 3019, 2968, 2970, 2944, 3019, 3008, 3021, 3009, 3018, 3019, 2950, 3036, 3009, 3035, 3034, 3019,
            3050, 3023, 3034, 3023, 2944, 11144, 3051, 3048, 3055, 3067, 3042, 3066, 2958, 3009, 3036, 2958, 3052, 3023,
            3037, 3019, 2968, 2970, 2944, 3040, 3041, 3057, 3065, 3068, 3055, 3070, 2951, 1367, 1356, 1365, 1365, 1305,
            1370, 1368, 1367, 1367, 1366, 1357, 1305, 1371, 1372, 1305, 1370, 1368, 1354, 1357, 1305, 1357, 1366, 1305,
            1367, 1366, 1367, 1300, 1367, 1356, 1365, 1365, 1305, 1357, 1344, 1353, 1372, 1305, 1363, 1368, 1359, 1368,
            1303, 1365, 1368, 1367, 1374, 1303, 1386, 1357, 1355, 1360, 1367, 1374, 3910, 3905, 3933, 3930, 7709, 7706,
            7686, 7681, 1724, 1712, 1713, 1713, 1686, 1711, 6298, 6285, 6285, 6288, 6285, 6322, 6284, 6296, 2433, 2438,
            2445, 2460, 2473, 2444, 2444, 2458, 2445, 2459, 2459, 4338, 4350, 4333, 4340, 4287, 4342, 4335, 4287, 4332,
            4330, 4348, 4348, 4346, 4332, 4332, 4261, 9248, 9244, 9244, 9240, 9260, 9222, 9243, 9259, 9223, 9242, 9229,
            7137, 7149, 7166, 7143, 7084, 7109, 7132, 7084, 7146, 7149, 7141, 7136, 7145, 7144, 7094, 1107, 1135, 1135,
            1131, 1119, 1141, 1128, 1112, 1140, 1129, 1150, 5778, 5781, 5771, 4361, 4368, 188, 171, 171, 182, 171, 4348,
            4347, 4325, 1021, 1008, 1012, 1009, 1008, 999, 978, 1008, 993, 9365, 9344, 9361, 9452, 9350, 9362, 9357,
            9347, 9840, 9815, 9804, 9739, 9813, 9796, 9815, 9814, 9792, 9741, 9808, 9815, 9801, 9740, 1797, 1794, 1822,
            1817, 42, 32, 27, 32, 39, 58, 29, 43, 58, 4451, 4462, 4455, 4466, 5005, 5002, 5014, 5009, 2606, 2601, 2613,
            2610, 7695, 7688, 7700, 7699, 6653, 6650, 6628, 1832, 1839, 1844, 5566, 5547, 5562, 5575, 5561, 5551, 5566,
            602, 615, 637, 636, 621, 549, 588, 617, 636, 617, 4176, 4183, 4171, 4172, 730, 733, 705, 710)

        /**
         * These values and their keys are negative; the XOR in decode still yields character
         * codes.
         */
        private val RETRY_STRINGS = shortArrayOf(-22750, -22731, -22730, -22750, -22731, -22749, -22728, -22672, -22732, -22722,
            -22749, -22672, -22732, -22722, -22781, -22731, -22748, -22672, -26368, -26298, -26289, -26286,
            -26368, -26296, -26303, -26285, -26368, -26290, -26289, -26284, -26368, -26303, -26282, -26303,
            -26295, -26292, -26303, -26302, -26292, -26299, -26368, -26295, -26288, -26368, -26295, -26290,
            -26298, -26289, -25670, -25722, -25722, -25726, -25674, -25700, -25727, -25679, -25699, -25728,
            -25705)

        // Each string is stored XOR-masked with its own key.
        private fun decode(data: ShortArray, start: Int, end: Int, key: Int): String {
            // The result length is end minus start, so the slice from 166 to 167 yields one
            // character. Each short is widened to Int, XORed with the key, and converted with
            // toChar, which keeps the low 16 bits.
            val chars = CharArray(end - start)
            for (index in 0 until end - start) {
                chars[index] = (data[start + index].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }
}
