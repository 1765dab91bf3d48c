package com.heytap.baselib.utils

import android.content.Context
import java.util.UUID

/** A random client id kept in the app's preferences until refreshed. */
object ClientIdUtils {
    private const val PREFS = "heytap_client_id"
    private const val KEY = "clientId"

    fun getClientId(context: Context): String? {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return prefs.getString(KEY, null) ?: refreshClientId(context)
    }

    fun refreshClientId(context: Context): String? {
        val id = UUID.randomUUID().toString().replace("-", "")
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, id).apply()
        return id
    }

    fun buildIdMap(context: Context): Map<String, String> =
        getClientId(context)?.let { mapOf(KEY to it) } ?: emptyMap()
}
