package com.heytap.nearx.cloudconfig.a

import com.heytap.nearx.cloudconfig.bean.ConfigItem

/** Receives the status of every config key as it is requested, updated and stored. */
interface CloudLogger {
    fun onPending(key: String)

    fun onKeyUpdated(key: String)

    fun addListener(listener: CloudLogger)

    fun onStateChanged(status: Int, key: String, version: Int)

    fun onProgress(status: Int, key: String, progress: Int)

    fun onDataReceived(status: Int, key: String, version: Int, response: String)

    fun onError(status: Int, key: String, version: Int, error: Throwable?)

    fun addToWhitelist(keys: List<String>)

    fun onBatchRequested(configList: List<ConfigItem>)

    fun onBatchUpdated(items: List<ConfigItem>)
}
