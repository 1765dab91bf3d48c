package com.heytap.nearx.cloudconfig.cache

import com.heytap.nearx.cloudconfig.a.EventSink
import com.heytap.nearx.cloudconfig.bean.ConfigEntry
import java.io.File

/** The sink of a type-3 (patched, local) config: it follows the version and file of its key. */
class LocalConfigStore(private val config: ConfigEntry) : EventSink<File> {
    override fun emit(name: String, version: Int, path: String) {
        if (name != config.configId) return
        config.version = version
        config.path = path
    }
}
