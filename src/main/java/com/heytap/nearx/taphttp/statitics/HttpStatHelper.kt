package com.heytap.nearx.taphttp.statitics

import android.content.Context

/** Turns HTTP-DNS lookups into statistic events for the app's callback. */
class HttpStatHelper(private val context: Context, private val callback: StatisticCallback) {
    fun reportHttpDns(
        success: Boolean, path: String, host: String, appId: String,
        region: String?, productId: String, message: String?
    ) {
        callback.recordCustomEvent(context, EVENT_INDEX, CATEGORY, if (success) "dns_success" else "dns_fail",
            mapOf("path" to path, "host" to host, "appId" to appId, "region" to (region ?: ""),
                "productId" to productId, "message" to (message ?: "")))
    }

    companion object {
        private const val EVENT_INDEX = 10
        private const val CATEGORY = "http_dns"
    }
}
