package com.heytap.httpdns.dnsList

import okhttp3.httpdns.IpInfo
import java.util.concurrent.CopyOnWriteArrayList

/** The addresses known for a host on one carrier, and the one that connected last. */
class AddressInfo(val host: String, val dnsType: Int, val carrier: String) {
    val ipList: MutableList<IpInfo> = CopyOnWriteArrayList()
    var latelyIp: IpInfo? = null

    /** True while some address has not failed recently. */
    fun isAddressAvailable(): Boolean = ipList.any { !it.isFailedRecently() }
}
