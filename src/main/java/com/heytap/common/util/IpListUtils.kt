package com.heytap.common.util

import okhttp3.httpdns.IpInfo

/** Orders an address list in place: heaviest weight first, then the one failed least. */
object IpListUtils {
    fun sort(list: MutableList<IpInfo>): MutableList<IpInfo> {
        list.sortWith(compareByDescending<IpInfo> { it.weight }.thenBy { it.failCount })
        return list
    }
}
