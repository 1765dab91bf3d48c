package com.heytap.nearx.cloudconfig

import android.content.Context
import com.heytap.cache.Logger
import com.heytap.nearx.cloudconfig.a.ConfigHost

/**
 * The cloud-config host: the app context, the logger, and the country code the app set (empty:
 * found from the device).
 */
class CloudConfig(
    private val context: Context,
    private val logger: Logger,
    private val countryCode: String = ""
) : ConfigHost {
    fun context(): Context = context

    fun logger(): Logger = logger

    fun countryCode(): String = countryCode
}
