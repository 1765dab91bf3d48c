package com.heytap.nearx.cloudconfig.a

import android.content.Context

/** Where cloud-config statistics go. */
interface StatisticHandler {
    fun report(context: Context, type: Int, category: String, action: String, params: Map<String, String>)
}
