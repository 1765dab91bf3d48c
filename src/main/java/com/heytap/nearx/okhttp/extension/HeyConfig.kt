package com.heytap.nearx.okhttp.extension

import android.content.Context
import android.net.SSLSessionCache
import com.heytap.baselib.cloudctrl.database.AreaCode
import com.heytap.cache.Logger
import com.heytap.cache.LogLevelSetting
import com.heytap.httpdns.d.HttpDnsEnv
import com.heytap.httpdns.d.HttpDnsOptions
import com.heytap.nearx.okhttp.extension.api.IPv6Config
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig

/** Settings of the networking library that an OkHttpClient.Builder takes through config(). */
class HeyConfig private constructor(builder: Builder, val context: Context) {
    val defaultUserAgent: String? = builder.defaultUserAgent
    val env: HttpDnsEnv? = builder.env
    val httpDns: HttpDnsOptions? = builder.httpDns
    val logLevel: LogLevelSetting = builder.logLevel
    val httpStat: HttpStatConfig? = builder.httpStat
    val cloudConfig: Any? = builder.cloudConfig
    val areaCode: AreaCode? = builder.areaCode
    val appTrace: com.heytap.e.AppTraceOptions? = builder.appTrace
    val ipv6Config: IPv6Config? = builder.ipv6Config
    val sslSessionCache: SSLSessionCache? = builder.sslSessionCache

    /** The hub the clients built with these settings share: their logger and components. */
    val heyCenter: HeyCenter = HeyCenter(context, Logger(logLevel.level))

    class Builder {
        internal var defaultUserAgent: String? = null
        internal var env: HttpDnsEnv? = null
        internal var httpDns: HttpDnsOptions? = null
        internal var logLevel: LogLevelSetting = LogLevelSetting.a
        internal var httpStat: HttpStatConfig? = null
        internal var cloudConfig: Any? = null
        internal var areaCode: AreaCode? = null
        internal var appTrace: com.heytap.e.AppTraceOptions? = null
        internal var ipv6Config: IPv6Config? = null
        internal var sslSessionCache: SSLSessionCache? = null

        fun defaultUserAgent(agent: String?) = apply { defaultUserAgent = agent }

        fun setEnv(env: HttpDnsEnv) = apply { this.env = env }

        fun useHttpDns(config: HttpDnsOptions) = apply { httpDns = config }

        fun setLogLevel(level: LogLevelSetting) = apply { logLevel = level }

        fun useHttpStat(config: HttpStatConfig) = apply { httpStat = config }

        fun setCloudConfig(config: Any?, areaCode: AreaCode) = apply {
            cloudConfig = config
            this.areaCode = areaCode
        }

        fun useAppTrace(config: com.heytap.e.AppTraceOptions) = apply { appTrace = config }

        fun useIPv6Switch(config: IPv6Config) = apply { ipv6Config = config }

        fun setSSLSessionCache(cache: SSLSessionCache) = apply { sslSessionCache = cache }

        fun build(context: Context): HeyConfig = HeyConfig(this, context)
    }
}
