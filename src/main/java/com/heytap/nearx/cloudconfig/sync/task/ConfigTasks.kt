package com.heytap.nearx.cloudconfig.sync.task

import com.heytap.nearx.cloudconfig.api.PatchableStore
import com.heytap.nearx.cloudconfig.pattern.ReportConfig
import com.heytap.nearx.cloudconfig.sync.ConfigManager

/** Stores a type-1 (database) config: the payload is the database file of the new version. */
class FullUpdateTask(
    private val manager: ConfigManager,
    private val result: SyncResult,
    private val report: ReportConfig?
) {
    fun execute() {
        val item = result.config()!!
        manager.store(item.configId(), item.configType(), item.version(), result.data!!)
        report?.reportState(4)
    }
}

/** Replaces a type-2 (file) config: writes the new version and removes the previous file. */
class RemoveTask(
    private val manager: ConfigManager,
    private val result: SyncResult,
    private val report: ReportConfig?
) {
    fun execute() {
        val item = result.config()!!
        val old = manager.pathOf(item.configId())
        val file = manager.store(item.configId(), item.configType(), item.version(), result.data!!)
        if (old.isNotEmpty() && old != file.absolutePath) java.io.File(old).delete()
        report?.reportState(4)
    }
}

/** Applies a type-3 (local) config's patch through the patchable store. */
class PatchTask(
    private val store: PatchableStore,
    private val result: SyncResult,
    private val report: ReportConfig?
) {
    fun execute() {
        val item = result.config()!!
        store.applyPatch(item.configId(), item.version(), result.data!!)
        report?.reportState(4)
    }
}
