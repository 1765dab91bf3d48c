package com.heytap.nearx.cloudconfig.c

import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings

/** The active network's kind and the device id, as the config requests report them. */
object NetworkUtils {
    fun networkType(context: Context): String = AppInfo2.getNetworkType(context)

    object AppInfo2 {
        @Suppress("DEPRECATION")
        fun getNetworkType(context: Context): String {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val info = cm?.activeNetworkInfo
            return when {
                info == null || !info.isConnected -> "NONE"
                info.type == ConnectivityManager.TYPE_WIFI -> "WIFI"
                info.type == ConnectivityManager.TYPE_MOBILE -> "MOBILE"
                else -> "OTHER"
            }
        }

        fun getDeviceId(context: Context): String =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }
}
