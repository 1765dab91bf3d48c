package com.heytap.nearx.taphttp.statitics

/** HTTP statistics: on or off, their receiver and the share of requests sampled. */
class HttpStatConfig(val enabled: Boolean, val callback: StatisticCallback, val sampleRate: Double)
