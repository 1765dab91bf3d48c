package com.heytap.nearx.cloudconfig.task

import android.content.Context
import com.heytap.nearx.cloudconfig.CloudConfig

/** A component the cloud-config host sets up, starts, polls at its interval and tells of changes. */
interface ConfigProvider {
    fun setup(config: CloudConfig, context: Context, args: Map<String, String>)

    fun init()

    fun getInterval(): Long

    fun onConfigChanged(moduleId: String)
}
