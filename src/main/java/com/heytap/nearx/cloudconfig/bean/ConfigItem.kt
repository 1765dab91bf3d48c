package com.heytap.nearx.cloudconfig.bean

/** One config key with its state (or type) and version. */
class ConfigItem(val key: String, val state: Int, val version: Int) {
    constructor(name: String, version: Int) : this(name, 0, version)

    val name: String
        get() = key

    fun configId(): String = key

    fun configType(): Int = state

    fun version(): Int = version

    override fun toString(): String = "ConfigItem(key=$key, state=$state, version=$version)"
}
