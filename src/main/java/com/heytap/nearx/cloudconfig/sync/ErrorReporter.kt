package com.heytap.nearx.cloudconfig.sync

import android.content.Context
import com.heytap.nearx.cloudconfig.bean.ProductVersionInfo
import com.heytap.nearx.cloudconfig.pattern.ReportConfig

/** What a config sync reports through: a report per entry, saved report events and errors. */
interface ErrorReporter {
    fun createReportConfig(info: ProductVersionInfo): ReportConfig

    fun reportEvent(context: Context, appID: String, appVersion: String, extraParams: Map<String, String>)

    fun reportError(configId: String, e: Throwable)
}
