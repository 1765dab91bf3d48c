package com.heytap.nearx.cloudconfig.cache

import com.heytap.nearx.cloudconfig.a.CloudLogger
import com.heytap.nearx.cloudconfig.bean.ConfigItem2

/**
 * 空实现
 */
open class NoOpCloudLogger : CloudLogger {

    /**
     * Every override ignores its arguments, setLogger included, so nothing is forwarded. The class
     * is open so a subclass can override only the calls it needs.
     */
    override fun setTag(tag: String) {
    }

    override fun setLogger(logger: CloudLogger) {
    }

    override fun logDebug(type: Int, modeId: String, subModeId: Int) {
    }

    override fun logInfo(type: Int, modeId: String, subModeId: Int) {
    }

    override fun logWithMessage(type: Int, modeId: String, subModeId: Int, message: String) {
    }

    override fun logWithThrowable(type: Int, modeId: String, subModeId: Int, t: Throwable?) {
    }

    override fun logMessage(msg: String) {
    }

    override fun logKeys(keys: MutableList<String>) {
    }

    override fun logItems(items: MutableList<ConfigItem2>) {
    }

    override fun logConfigItems(configItems: MutableList<ConfigItem2>) {
    }


}
