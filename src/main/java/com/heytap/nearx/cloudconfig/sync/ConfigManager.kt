package com.heytap.nearx.cloudconfig.sync

import android.content.Context
import com.heytap.nearx.cloudconfig.api.PatchableStore
import com.heytap.nearx.cloudconfig.bean.ConfigItem
import java.io.File
import java.util.UUID

/**
 * The cloud-config sync state kept on disk: per config key its file, type and version, the poll
 * interval, the sync state and the network mode that decides when a network change triggers a
 * check. Config files live in the app's database folder (type 1) or files folder (2 and 3).
 */
class ConfigManager(private val context: Context, private val productId: String) : PatchableStore {
    private val prefs = context.getSharedPreferences(PREFS + productId, Context.MODE_PRIVATE)

    fun productId(): String = productId

    fun pathOf(key: String): String = prefs.getString(key + PATH, "") ?: ""

    /** Records that [name] of the given type now reads from [file]. */
    fun updateFile(name: String, type: Int, file: File) {
        prefs.edit().putString(name + PATH, file.absolutePath).putInt(name + TYPE, type).apply()
    }

    fun networkMode(): Int = prefs.getInt(NETWORK_MODE, 0)

    /** The newest version stored for any config. */
    fun version(): Int = loadConfigs().maxOfOrNull { it.version } ?: 0

    fun versionOf(key: String): Int = prefs.getInt(key + VERSION, 0)

    fun localVersion(key: String): Int = versionOf(key)

    fun updateVersion(key: String, version: Int) {
        prefs.edit().putInt(key + VERSION, version).apply()
    }

    /** Every config with a stored version, as (key, type, version). */
    fun loadConfigs(): List<ConfigItem> = prefs.all.keys
        .filter { it.endsWith(VERSION) }
        .map { it.removeSuffix(VERSION) }
        .map { ConfigItem(it, prefs.getInt(it + TYPE, 0), versionOf(it)) }

    /** The path a config's version is stored at. */
    fun format(name: String, version: Int, type: Int): String {
        val fileName = "${productId}_${name}_${version}_$type"
        return if (type == 1) context.getDatabasePath(fileName).path else File(context.filesDir, fileName).path
    }

    /** Writes a config version's bytes to its path and records it as the config's file. */
    fun store(name: String, type: Int, version: Int, data: ByteArray): File {
        val file = File(format(name, version, type))
        file.parentFile?.mkdirs()
        file.writeBytes(data)
        updateFile(name, type, file)
        updateVersion(name, version)
        return file
    }

    override fun applyPatch(name: String, version: Int, patch: ByteArray): File = store(name, 3, version, patch)

    fun random(): String = UUID.randomUUID().toString()

    fun setUpdateInterval(interval: Int) {
        prefs.edit().putInt(INTERVAL, interval).apply()
    }

    /** -1 synced, 0 failed, 1 failed while the network did not allow a type-1 download. */
    fun setSyncState(state: Int) {
        // The first failure of kind 1 leaves one early retry pending until the sync finishes.
        prefs.edit().putBoolean(PENDING, state == 1 && syncState() != 1).putInt(SYNC_STATE, state).apply()
    }

    fun syncState(): Int = prefs.getInt(SYNC_STATE, 0)

    fun hasPendingSync(): Boolean = prefs.getBoolean(PENDING, false)

    fun finishSync() {
        prefs.edit().putBoolean(PENDING, false).putLong(FINISHED_AT, System.currentTimeMillis()).apply()
    }

    companion object {
        private const val PREFS = "cloud_config_"
        private const val PATH = ".path"
        private const val TYPE = ".type"
        private const val VERSION = ".version"
        private const val NETWORK_MODE = "network_mode"
        private const val INTERVAL = "update_interval"
        private const val SYNC_STATE = "sync_state"
        private const val PENDING = "sync_pending"
        private const val FINISHED_AT = "sync_finished_at"
    }
}
