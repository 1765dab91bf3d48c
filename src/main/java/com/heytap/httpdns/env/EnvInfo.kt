package com.heytap.httpdns.env

import android.content.Context
import android.content.SharedPreferences
import com.heytap.cache.Logger
import com.heytap.common.core.device.DeviceInfo
import java.util.concurrent.ExecutorService

/** What the HTTP-DNS parts run with: context, logger, preferences, device facts and an IO pool. */
class EnvInfo(
    private val context: Context,
    private val logger: Logger,
    private val prefs: SharedPreferences,
    private val device: DeviceInfo,
    private val executor: ExecutorService
) {
    fun context(): Context = context
    fun logger(): Logger = logger
    fun sharedPreferences(): SharedPreferences = prefs
    fun device(): DeviceInfo = device
    fun ioExecutor(): ExecutorService = executor
    fun executor(): ExecutorService = executor
}
