package com.heytap.nearx.okhttp3

import com.heytap.cache.request.RequestExtras
import com.heytap.http.retry.RetryHandler
import com.heytap.nearx.okhttp.extension.HeyConfig
import java.io.IOException
import java.net.ProtocolException
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * The HTTP client of the networking library, backed by okhttp3. Requests, calls and responses are
 * okhttp3's own; this class adds what OkHttp lacks: [Builder.config] with a [HeyConfig].
 */
class OkHttpClient private constructor(
    private val client: okhttp3.OkHttpClient,
    private val heyConfig: HeyConfig?
) {
    fun newCall(request: okhttp3.Request): okhttp3.Call = client.newCall(request)

    /** The copied interceptors read the old builder's settings, so they are dropped and the settings taken anew. */
    fun newBuilder(): Builder =
        Builder(client.newBuilder().apply { interceptors().clear() }, null).also { b -> heyConfig?.let { b.config(it) } }

    fun followRedirects(): Boolean = client.followRedirects

    fun retryOnConnectionFailure(): Boolean = client.retryOnConnectionFailure

    fun connectionPool(): ConnectionPool = ConnectionPool(client.connectionPool)

    class Builder internal constructor(
        private val builder: okhttp3.OkHttpClient.Builder,
        private var heyConfig: HeyConfig?
    ) {
        constructor() : this(okhttp3.OkHttpClient.Builder(), null)

        fun readTimeout(timeout: Long, unit: TimeUnit) = apply { builder.readTimeout(timeout, unit) }

        fun connectTimeout(timeout: Long, unit: TimeUnit) = apply { builder.connectTimeout(timeout, unit) }

        /** Without a trust manager the platform's default one checks the server. */
        fun sslSocketFactory(factory: SSLSocketFactory) = apply {
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            tmf.init(null as KeyStore?)
            builder.sslSocketFactory(factory, tmf.trustManagers.first { it is X509TrustManager } as X509TrustManager)
        }

        fun sslSocketFactory(factory: SSLSocketFactory, trustManager: X509TrustManager) = apply {
            builder.sslSocketFactory(factory, trustManager)
        }

        fun hostnameVerifier(verifier: HostnameVerifier) = apply { builder.hostnameVerifier(verifier) }

        fun dns(dns: okhttp3.Dns) = apply { builder.dns(dns) }

        /**
         * Takes the library settings: their default user agent goes on requests that lack one, and
         * failed or redirected calls are retried by RetryHandler's policy.
         */
        fun config(config: HeyConfig) = apply {
            if (heyConfig == null) {
                builder.addInterceptor { chain -> retry(chain) }
                builder.addInterceptor { chain ->
                    val agent = heyConfig?.defaultUserAgent
                    val request = chain.request()
                    if (agent.isNullOrEmpty() || request.header(USER_AGENT) != null) {
                        chain.proceed(request)
                    } else {
                        chain.proceed(request.newBuilder().header(USER_AGENT, agent).build())
                    }
                }
            }
            heyConfig = config
        }

        fun build(): OkHttpClient = OkHttpClient(builder.build(), heyConfig)

        private fun retry(chain: okhttp3.Interceptor.Chain): okhttp3.Response {
            val center = heyConfig?.heyCenter
            var request = chain.request().let {
                if (it.tag(RequestExtras::class.java) != null) it
                else it.newBuilder().tag(RequestExtras::class.java, RequestExtras()).build()
            }
            var followUps = 0
            while (true) {
                val response = try {
                    chain.proceed(request)
                } catch (e: IOException) {
                    if (followUps == 0 && RetryHandler.shouldRetry(center, chain, e)) continue
                    throw e
                }
                val followUp = RetryHandler.resolveRequest(center, null, null, response) ?: return response
                response.close()
                if (++followUps > MAX_FOLLOW_UPS) throw ProtocolException("Too many follow-up requests: $followUps")
                request = followUp
            }
        }
    }

    private companion object {
        const val USER_AGENT = "User-Agent"
        const val MAX_FOLLOW_UPS = 20
    }
}
