package com.heytap.nearx.taphttp.statitics

import android.content.Context

/** Where the library's HTTP statistics go. */
interface StatisticCallback {
    fun recordCustomEvent(context: Context, index: Int, event: String, value: String, params: Map<String, String>)
}
