package com.heytap.nearx.cloudconfig.bean

import com.heytap.nearx.cloudconfig.sync.ConfigManager
import java.io.File

/**
 * The trace of one config key: its type, version, data state and the file it points to. The
 * type is what the constructor and [setConfigType] take ([configType]); [state] reads the data state
 * that [setStatus] records.
 */
class ConfigEntry(
    private val options: ConfigManager,
    val key: String,
    configType: Int = 0,
    @JvmField var version: Int = 0,
    isRequested: Boolean = false,
    isWhitelisted: Boolean = false
) {
    private var type: Int = configType
    private var status: Int = 0
    private var requested: Boolean = isRequested
    private var whitelisted: Boolean = isWhitelisted
    private var code: Int = 0
    private var data: String = ""

    @JvmField
    var path: String = options.pathOf(key)

    val configId: String
        get() = key

    val state: Int
        get() = status

    val updateHandler = UpdateHandler { name, type, file -> options.updateFile(name, type, file) }

    fun configType(): Int = type

    fun setStatus(status: Int) {
        this.status = status
    }

    fun setConfigType(type: Int) {
        this.type = type
    }

    fun setVersion(version: Int) {
        this.version = version
    }

    fun setRequested(requested: Boolean) {
        this.requested = requested
    }

    fun setWhitelisted(whitelisted: Boolean) {
        this.whitelisted = whitelisted
    }

    fun setCode(code: Int) {
        this.code = code
    }

    fun setData(data: String) {
        this.data = data
    }

    fun getRawData(): String = data

    fun interface UpdateHandler {
        fun onUpdate(name: String, type: Int, file: File)
    }
}
