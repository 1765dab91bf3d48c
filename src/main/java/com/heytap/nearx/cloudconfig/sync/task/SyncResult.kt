package com.heytap.nearx.cloudconfig.sync.task

import com.heytap.nearx.cloudconfig.bean.ConfigItem

/** One config payload as received: the config (key, type, version), its bytes and the outcome. */
class SyncResult(
    val configItem: ConfigItem?,
    val data: ByteArray?,
    private val success: Boolean,
    private val message: String
) {
    fun config(): ConfigItem? = configItem

    fun isSuccess(): Boolean = success

    fun message(): String = message

    override fun toString(): String =
        "SyncResult(config=$configItem, success=$success, size=${data?.size ?: 0}, message=$message)"
}
