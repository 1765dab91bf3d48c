package com.heytap.report

/** One trace report: who sends it, the span it covers, its counters and its payload. */
class ReportData(
    var appId: String? = null,
    var appVersion: String? = null,
    var sdkVersion: String? = null,
    var deviceId: String = "",
    var startTime: Long = 0,
    var endTime: Long = 0,
    var successCount: Int = 0,
    var failureCount: Int = 0,
    var timeoutCount: Int = 0,
    var extra: String? = null,
    var payload: String? = null,
    var tag: String? = null
) {
    override fun toString(): String =
        "ReportData(appId=$appId, appVersion=$appVersion, sdkVersion=$sdkVersion, tag=$tag)"
}
