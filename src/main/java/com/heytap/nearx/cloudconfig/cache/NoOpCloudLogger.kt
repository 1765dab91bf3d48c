/*
 * Gives every CloudLogger callback an empty body, so it can fill a place that needs a logger when
 * no reporting is wanted. The class is open, so a subclass can override only the callbacks it
 * cares about.
 */
package com.heytap.nearx.cloudconfig.cache

import com.heytap.nearx.cloudconfig.a.CloudLogger
import com.heytap.nearx.cloudconfig.bean.ConfigItem

/**
 * 空实现
 */
open class NoOpCloudLogger : CloudLogger {

    override fun onPending(key: String) {
    }

    /**
     * Listeners are dropped, so nothing is ever forwarded to them.
     */
    override fun addListener(listener: CloudLogger) {
    }

    override fun onStateChanged(status: Int, key: String, version: Int) {
    }

    override fun onProgress(status: Int, key: String, progress: Int) {
    }

    override fun onDataReceived(status: Int, key: String, version: Int, response: String) {
    }

    override fun onError(status: Int, key: String, version: Int, error: Throwable?) {
    }

    override fun onKeyUpdated(key: String) {
    }

    override fun addToWhitelist(keys: List<String>) {
    }

    override fun onBatchRequested(configList: List<ConfigItem>) {
    }

    override fun onBatchUpdated(items: List<ConfigItem>) {
    }


}
