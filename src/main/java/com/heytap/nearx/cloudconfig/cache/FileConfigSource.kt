/*
 * Keeps a File for the entry's config.path and hands it to one listener. emit refreshes it when an
 * event names this configId, and queryFiles rebuilds it if the path changed. setListener delivers
 * it immediately when the state passes isNewConfig or isLoadDefault.
 */
package com.heytap.nearx.cloudconfig.cache

import com.heytap.nearx.cloudconfig.a.EventSink
import com.heytap.nearx.cloudconfig.bean.ConfigEntry
import com.heytap.nearx.cloudconfig.bean.RequestParams
import com.heytap.nearx.cloudconfig.bean.isLoadDefault
import com.heytap.nearx.cloudconfig.bean.isNewConfig
import java.io.File

class FileConfigSource(private val config: ConfigEntry) : EventSink<File> {

    private val tag: String = config.configId
    private var file: File = File(config.path)
    private var listener: ((String, File?) -> Unit)? = null

    private fun notifyListener() {
        listener?.invoke(tag, file)
    }

    fun queryFiles(params: RequestParams): List<File> {
        if (file.absolutePath != config.path) file = File(config.path)
        return listOf(file)
    }

    override fun emit(name: String, status: Int, path: String) {
        val newFile = File(config.path)
        when {
            // A failed update on a missing file still reassigns and notifies, so the listener sees
            // the absent file.
            status < 0 && !newFile.exists() && config.configId == name -> {
                // 更新数据失败 & 文件不存在 & 配置项未改变
                file = File(config.path)
            }
            config.configId == name && newFile.exists() -> file = newFile
            else -> return
        }
        notifyListener()
    }

    fun setListener(listener: (String, File?) -> Unit) {
        // Registering the same lambda again does nothing.
        if (this.listener != listener) {
            this.listener = listener
            if (config.state.isNewConfig() || config.state.isLoadDefault())
                notifyListener()
        }
    }
}
