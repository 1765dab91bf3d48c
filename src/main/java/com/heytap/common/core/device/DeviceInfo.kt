package com.heytap.common.core.device

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import java.util.Locale

/** Device facts the HTTP-DNS lookups carry: carrier, region, model, ROM and brand. */
class DeviceInfo(private val context: Context) {
    fun carrier(): String =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperator.orEmpty()

    fun region(): String = Locale.getDefault().country

    fun model(): String = Build.MODEL.orEmpty()

    fun romVersion(): String = Build.DISPLAY.orEmpty()

    fun brand(): String = Build.BRAND.orEmpty()

    companion object {
        /** The DNS type of an address looked up through the HTTP-DNS server. */
        @JvmStatic
        fun networkType(): Int = 1
    }
}
