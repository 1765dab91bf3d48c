package com.heytap.nearx.cloudconfig.task

import android.content.Context
import com.heytap.nearx.cloudconfig.CloudConfig

/**
 * A component the cloud-config host sets up, starts, polls at its interval and tells of changes;
 * it also keeps the record of the syncs that ended.
 */
interface ConfigProvider {
    fun setup(config: CloudConfig, context: Context, args: Map<String, String>)

    fun init()

    fun getInterval(): Long

    fun onConfigChanged(moduleId: String)

    /** Forgets the syncs recorded so far, after a complete sync. */
    fun clear()

    /** Records the time (ms, as text) of a sync that ended. */
    fun setLastSync(time: String)

    /** How many syncs have been recorded since the last clear. */
    fun syncVersion(): String
}
