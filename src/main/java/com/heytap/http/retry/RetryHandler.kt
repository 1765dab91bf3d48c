/*
 * Decides, for an OkHttp-based client, whether a failed or specially coded call is retried,
 * redirected or rerouted, and clears pooled connections after failures. Per-request policies in a
 * RequestExtras tag override the client's own redirect and retry flags, and per-host limits from
 * HostConfig and HttpDnsRetryConfig cap how often a request is retried. For response codes 389 and
 * 399, resolveRequest builds the follow-up request. When a 399 is recorded in the request's
 * extras, resolveRoutes puts the server-supplied IP into the routes and keeps each port. Counters
 * stored on the request carry state between calls so each path runs a limited number of times: a
 * retry count, a resend counter and a reroute counter. Log tags, log messages and header names are
 * produced by decodeString.
 */
package com.heytap.http.retry

import com.heytap.cache.config.HostConfig
import com.heytap.cache.request.Policy
import com.heytap.cache.request.RequestExtras
import com.heytap.cache.util.IpUtils
import com.heytap.cache.util.NumberUtils
import com.heytap.cache.util.RandomUtils
import okhttp3.Address
import okhttp3.Interceptor
import com.heytap.nearx.okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import com.heytap.nearx.tap.RequestExtrasReader
import com.heytap.nearx.tap.RequestRetryCount
import okhttp3.internal.connection.RouteException
import okhttp3.internal.connection.RouteSelector
import com.heytap.nearx.tap.ConnectionState
import com.heytap.nearx.tap.HttpDnsRetryConfig
import com.heytap.nearx.taphttp.core.HeyCenter
import java.io.IOException
import java.io.InterruptedIOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.UnknownHostException
import kotlin.jvm.JvmStatic
import kotlin.math.max

class RetryHandler {

    companion object RetryHelper {

        // 异常信息命中或域名解析失败时，按两个组件配置的最大次数中较大者决定是否重试
        @JvmStatic
        fun shouldRetry(
            center: HeyCenter?,
            chain: Interceptor.Chain,
            exception: IOException
        ): Boolean {
            // Only failures whose message contains the decoded text, or that are
            // UnknownHostException, can be retried here; any other IOException returns false at
            // once. With a null center both limits stay null and the limit falls to 0.
            if (exception.message?.contains(decodeString(340, 347, 3726)) == true || exception is UnknownHostException) {
                val logger = center?.logger
                val request = chain.request()
                val currentRetryCount = RequestRetryCount.Counts.get(request)
                val maxRetryByUrlLocalConfig =
                    center?.getComponent(HostConfig::class.java)?.maxRetryCount(request.url.host)
                val maxRetryByUrlHttpDns =
                    center?.getComponent(HttpDnsRetryConfig::class.java)?.maxRetryCount(request.url.host)
                // Example: HostConfig allows 2 and HttpDnsRetryConfig allows 3, so the limit is 3.
                // If only one component answers, its value is used; if neither does, the limit is
                // 0.
                val maxRetryCount = if (maxRetryByUrlLocalConfig != null && maxRetryByUrlHttpDns != null) {
                    max(maxRetryByUrlLocalConfig, maxRetryByUrlHttpDns)
                } else ((maxRetryByUrlLocalConfig) ?: maxRetryByUrlHttpDns) ?: 0
                // With a limit of 3 and a stored count of 1, the count becomes 2 and true is
                // returned; once the stored count reaches 3 the call falls through to false.
                if (currentRetryCount < maxRetryCount) {
                    (currentRetryCount + 1).apply {
                        // The raised count is written back onto the request before logging, so the
                        // next failure of that request is compared against the new value.
                        RequestRetryCount.Counts.set(request, this)
                        logger?.debug(
                            decodeString(422, 438, 9558),
                            decodeString(372, 397, 1723) + this + decodeString(397, 422, 3989) + request.url
                        )
                    }
                    // Besides the raised count, the request is marked as retried, and this happens
                    // only on the path that returns true.
                    RequestRetryCount.Counts.markRetried(request)
                    return true
                }
            }
            return false
        }

        // 请求标签未指定策略时沿用 client 的重定向配置
        @JvmStatic
        fun canFollowRedirect(request: Request, client: OkHttpClient): Boolean {
            val extras = request.tag(RequestExtras::class.java)
            // A tag policy other than DEFAULT wins over the client: ENABLED gives true and any
            // other non-DEFAULT value gives false. A missing tag or DEFAULT falls back to
            // followRedirects().
            return if (extras != null && extras.redirectPolicy() != Policy.DEFAULT) {
                extras.redirectPolicy() == Policy.ENABLED
            } else client.followRedirects()
        }

        // 请求标签未指定策略时沿用 client 的重定向配置
        @JvmStatic
        fun canFollowRedirectSecondary(request: Request, client: OkHttpClient): Boolean {
            val extras = request.tag(RequestExtras::class.java)
            // Same rule as canFollowRedirect but keyed on the secondary redirect policy; the
            // fallback is still the client's followRedirects().
            return if (extras != null && extras.secondaryRedirectPolicy() != Policy.DEFAULT) {
                extras.secondaryRedirectPolicy() == Policy.ENABLED
            } else client.followRedirects()
        }

        // 策略为默认值时沿用 client 的失败重试配置
        @JvmStatic
        fun canRetryOnFailure(request: Request, client: OkHttpClient): Boolean {
            // Extras are read through RequestExtrasReader rather than the request tag. A null
            // result or a DEFAULT policy defers to retryOnConnectionFailure(), ENABLED forces true
            // and any other value forces false.
            val extras = RequestExtrasReader.read(request)
            val policy = extras?.retryPolicy()
            return if (policy != null && policy != Policy.DEFAULT) {
                policy == Policy.ENABLED
            } else client.retryOnConnectionFailure()
        }

        // 服务端错误(5xx)时从连接池中移除该地址的连接
        @JvmStatic
        fun evictOnServerError(
            response: Response?,
            client: OkHttpClient,
            address: Address?
        ) {
            // Example: a 503 response with a known address evicts that address's pooled
            // connections; a 404, a null response or a null address does nothing.
            if (response != null && response.code >= 500 && address != null)
                client.connectionPool().evict(address)
        }

        // 如果是 RouteException 或 IOException，则通过 evict 清除连接池里该地址的连接
        @JvmStatic
        fun evictOnFailure(
            exception: Exception,
            client: OkHttpClient,
            connectionState: ConnectionState?
        ) {
            // Any other exception type leaves the connection pool untouched.
            if (exception !is RouteException && exception !is IOException) {
                return
            }
            // Nothing is evicted when connectionState is null or its address is null.
            if (connectionState != null) {
                connectionState.address?.let {
                    client.connectionPool().evict(it)
                }
            }
        }

        /**
         * Builds a follow-up request for codes 389 and 399 and returns null for every other code.
         * Both handled codes release connectionState before handing back a request.
         */
        @JvmStatic
        fun resolveRequest(
            center: HeyCenter?,
            connectionState: ConnectionState?,
            route: Route?,
            response: Response
        ): Request? {
            var followUp: Request? = null
            val logger = center?.logger
            val userRequest = response.request
            val hostConfig = center?.getComponent(HostConfig::class.java)
            val responseCode = response.code
            when (responseCode) {
                // Code 389 first reports the host to HostConfig. It then re-sends the unchanged
                // request at most once per resend counter: a count above 0 only logs an error and
                // leaves followUp null, without releasing the connection.
                389 -> {
                    hostConfig?.apply {
                        onRetryCode(userRequest.url.host)
                    }
                    val resendCounter = userRequest.tag(RequestExtras::class.java)?.resendCounter()
                    if (resendCounter != null && NumberUtils.orZero(resendCounter.count()) > 0) {
                        logger?.error(
                            decodeString(162, 171, 4117),
                            decodeString(171, 195, 3973)
                        )
                    } else {
                        // Setting the count to 1 is what stops a second re-send of the same
                        // request; when the tag or its counter is missing, the request is re-sent
                        // with nothing recorded.
                        resendCounter?.setCount(1)
                        connectionState?.release()
                        val msg = responseCode.toString() +
                                decodeString(75, 101, 7340)
                        logger?.debug(decodeString(195, 204, 3844), msg)
                        // The original request object is returned as is, so its headers and body
                        // match the first attempt.
                        followUp = userRequest
                    }
                }
                // Code 399 returns a copy of the request whose headers carry one IP chosen by
                // pickRandomIp from a response header.
                399 -> {
                    // 解析服务端返回的ip列表，随机选取一个
                    val ip = pickRandomIp(response.header(decodeString(101, 113, 4835)))
                    val request = userRequest.newBuilder()
                    // The headers in this block are only set when a non-empty IP was picked;
                    // otherwise the copy keeps the user request's headers apart from the one set
                    // after the block.
                    ip?.takeIf { it.isNotEmpty() }?.apply {
                        // Records the address of the route just used, when it is known, alongside
                        // the picked IP.
                        route?.socketAddress?.address?.hostAddress?.let {
                            request.header(decodeString(113, 120, 3704), it)
                        }

                        // Writes the single chosen IP under the same header name the list was read
                        // from; Request.Builder.header replaces any value copied from the user
                        // request.
                        request.header(decodeString(101, 113, 4835), this)
                    }
                    // This header is set whether or not an IP was picked.
                    request.header(decodeString(120, 129, 5770), decodeString(129, 133, 2605))
                    connectionState?.release()
                    val msg =
                        responseCode.toString() + decodeString(75, 101, 7340)
                    logger?.debug(decodeString(133, 142, 5802), msg)
                    followUp = request.build()
                }
                else -> {}
            }
            return followUp
        }

        // 拆分ip列表，去掉非法和空白项后随机返回一个
        private fun pickRandomIp(ips: String?): String? {
            // A null or empty header value yields null, and resolveRequest then adds no IP
            // headers.
            if (ips.isNullOrEmpty()) {
                return null
            }
            // Entries that fail IpUtils.isValidIp or are blank are dropped; if none remain, the
            // result is null.
            val ipList = ips.split(decodeString(6, 7, 5368))
                .filter { IpUtils.isValidIp(it) && it.trim().isNotEmpty() }
                .toList()
            if (ipList.isEmpty()) {
                return null
            }
            // One remaining entry is picked at an index from RandomUtils, so repeated 399
            // responses with the same list may target different IPs.
            return ipList[RandomUtils.nextIndex(ipList.size)]
        }

        /**
         * Rewrites the route selection only when the request's extras record response code 399.
         * Any other code, a missing tag, a missing or invalid IP, or an empty route list returns
         * null.
         */
        fun resolveRoutes(
            request: Request,
            selection: RouteSelector.Selection?,
            route: Route?
        ): RouteSelector.Selection? {
            val extras = request.tag(RequestExtras::class.java)
            val dnsResponseCode = extras?.responseCode()
            if (dnsResponseCode != null) {
                if (dnsResponseCode == 399) {
                    val detectIps = request.header(decodeString(211, 223, 4242))
                    // The reroute counter allows a single reroute: a later call that finds a count
                    // above 0 aborts with InterruptedIOException. Without a counter, no limit is
                    // kept.
                    val rerouteCounter = request.tag(RequestExtras::class.java)?.rerouteCounter()
                    if (rerouteCounter != null) {
                        if (rerouteCounter.count() > 0) {
                            throw InterruptedIOException(decodeString(223, 254, 2111))
                        }
                        rerouteCounter.setCount(1)
                    }
                    // Only the first entry of the header is used, after splitting it by the
                    // decoded pattern; a missing header or an invalid first entry gives null.
                    val oneDetectIp = detectIps?.split(decodeString(254, 255, 4995).toRegex())?.firstOrNull()
                    if (oneDetectIp == null || !IpUtils.isValidIp(oneDetectIp)) {
                        return null
                    }
                    //服务端给的IP替换原来的
                    //保留端口
                    //还可能是多个Route，所以这里必须兼容
                    val originRoutes = selection?.routes
                    // Every route of the existing selection is pointed at the same IP, so the new
                    // Selection keeps the original route count and order.
                    val newDetectRoutes = if (originRoutes != null) {
                        originRoutes.map { detectRoute ->
                            resolveRoute(detectRoute, oneDetectIp)
                        }
                    } else {
                        //没有路由列表时只替换当前Route
                        route?.let { detectRoute -> listOf(resolveRoute(detectRoute, oneDetectIp)) }
                    }
                    // An empty result returns null rather than an empty Selection; this covers an
                    // empty selection as well as the case with no selection and no route.
                    if (newDetectRoutes.isNullOrEmpty()) {
                        return null
                    } else {
                        return newDetectRoutes.let {
                            RouteSelector.Selection(it)
                        }
                    }
                }
            }
            return null
        }

        /**
         * Returns a route with the same Address and Proxy whose socket address is the given IP on
         * the old port.
         */
        private fun resolveRoute(detectRoute: Route, oneDetectIp: String?): Route {
            var detectRoute1 = detectRoute
            //服务端给的IP替换原来的
            //保留端口
            val originAddress = detectRoute1.address
            val originHost = originAddress.url.host
            val proxy = detectRoute1.proxy
            val oldAddress = detectRoute1.socketAddress
            // Only direct routes are rewritten; routes through a proxy come back unchanged.
            if (proxy.type() === Proxy.Type.DIRECT) {
                // For IPv4 the address is built from bytes with the original host name attached,
                // and for IPv6 the literal is parsed by getByName. Neither needs a DNS lookup.
                val inetAddress: InetAddress? = if (IpUtils.isIpv4(oneDetectIp)) {
                    InetAddress.getByAddress(originHost,
                        IpUtils.toBytes(oneDetectIp)
                    )
                } else if (IpUtils.isIpv6(oneDetectIp)) {
                    InetAddress.getByName(oneDetectIp)
                } else {
                    null
                }
                // Example: a route on port 443 given a new IP ends up at that IP, still on port
                // 443.
                val inetSocketAddress = InetSocketAddress(inetAddress, oldAddress.port)
                detectRoute1 = Route(originAddress, proxy, inetSocketAddress)
            }
            return detectRoute1
        }

        // 解码混淆存储的字符串
        private fun decodeString(i1:Int, i2:Int, i3:Int):String{
            // Each call takes the shorts at indices i1 until i2 and XORs each with i3 to form one
            // character. The result therefore has i2 - i1 characters, and the same arguments
            // always give the same text.
            val encodedChars = shortArrayOf(810,822,826,818,828,813,5332,6639,6644,6637,6637,6561,6626,6624,6639,6639,6638,6645,6561,6627,6628,6561,6626,6624,6642,6645,6561,6645,6638,6561,6639,6638,6639,6572,6639,6644,6637,6637,6561,6645,6648,6641,6628,6561,6634,6638,6645,6637,6632,6639,6575,6594,6633,6624,6643,6610,6628,6640,6644,6628,6639,6626,6628,41,47,57,46,14,57,47,44,51,50,47,57,7308,7375,7363,7368,7369,7308,7375,7360,7369,7373,7390,7308,7384,7364,7369,7308,7375,7363,7362,7362,7369,7375,7384,7365,7363,7362,4791,4770,4787,4814,4785,4774,4791,4785,4794,4814,4778,4787,3636,3609,3595,3596,3669,3633,3592,5831,5835,5842,5799,5848,5839,5854,5848,5843,2681,2687,2680,2664,5880,5839,5854,5848,5843,5881,5854,5855,5832,7239,7248,7236,7232,7248,7238,7233,7195,7232,7239,7257,7197,7196,7195,7261,7258,7238,7233,7197,7196,4167,4208,4193,4199,4204,4166,4193,4192,4215,4022,4029,4028,4005,4087,4064,4081,4087,4092,4005,4079,4080,4086,4081,4005,4074,4075,4073,4092,4005,4074,4075,4070,4064,3926,3937,3952,3958,3965,3927,3952,3953,3942,8878,8889,8877,8873,8889,8879,8872,4294,4307,4290,4287,4288,4311,4294,4288,4299,4287,4315,4290,2060,2054,2054,2079,2140,2142,2129,2123,2072,2123,2079,2125,2138,2123,2125,2118,2079,2130,2128,2125,2138,2079,2123,2135,2142,2129,2079,2128,2129,2140,2138,5039,8935,8954,8928,8929,8944,8902,8944,8953,8944,8950,8929,8956,8954,8955,8891,8948,8953,8953,9232,9229,9239,9238,9223,9259,9238,1080,1084,1055,1059,1059,1063,1044,1083,1086,1074,1081,1059,3231,3202,3225,3231,3210,3214,3219,3221,3220,4957,4953,4986,4934,4934,4930,4977,4958,4955,4951,4956,4934,160,183,163,167,183,161,166,5672,5671,5666,5678,5669,5695,7510,7517,7508,7516,7515,8686,8691,8680,8686,8699,8703,8674,8676,8677,3821,3809,3808,3808,3819,3821,3834,9198,9209,9197,9193,9209,9199,9192,975,984,972,968,984,974,969,915,968,975,977,915,981,978,974,969,917,916,1758,1749,1743,1758,1737,1769,1758,1743,1737,1730,1691,1736,1743,1754,1737,1743,1691,1687,1749,1742,1750,1753,1758,1737,1691,4021,4090,4083,4021,4071,4080,4065,4071,4076,4021,4065,4092,4088,4080,4070,4021,4025,4021,4064,4071,4089,4021,4092,4070,4021,9476,9523,9506,9508,9519,9477,9506,9507,9524,9590,9493,9507,9509,9506,9529,9531,3459,3476,3456,3460,3476,3458,3461,2182,2185,2188,2176,2187,2193,1586,1573,1585,1589,1573,1587,1588,8026,8021,8016,8028,8023,8013)
            var str = ""
            for (i in 0 until  i2-i1){
                str += (encodedChars[i1+i].toInt() xor i3).toChar()
            }
            return str
        }
    }
}
