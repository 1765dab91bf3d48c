package com.heytap.nearx.cloudconfig.sync

import android.content.Context
import java.io.File

/**
 * The cloud-config sync state kept on disk: per config key its file and version, and the
 * network mode that decides when a network change triggers a check.
 */
class ConfigManager(context: Context, private val productId: String) {
    private val prefs = context.getSharedPreferences(PREFS + productId, Context.MODE_PRIVATE)

    fun pathOf(key: String): String = prefs.getString(key + PATH, "") ?: ""

    /** Records that [name] of the given type now reads from [file]. */
    fun updateFile(name: String, type: Int, file: File) {
        prefs.edit().putString(name + PATH, file.absolutePath).putInt(name + TYPE, type).apply()
    }

    fun networkMode(): Int = prefs.getInt(NETWORK_MODE, 0)

    companion object {
        private const val PREFS = "cloud_config_"
        private const val PATH = ".path"
        private const val TYPE = ".type"
        private const val NETWORK_MODE = "network_mode"
    }
}
