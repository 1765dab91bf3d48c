package com.heytap.common.util

import okhttp3.httpdns.IpInfo
import kotlin.random.Random

/** Picks one address at random, weighted by each address's weight; null when no weight is positive. */
object IpSelector {
    fun pick(list: List<IpInfo>): IpInfo? {
        val total = list.sumOf { maxOf(it.weight, 0) }
        if (total <= 0) return null
        var point = Random.nextInt(total)
        for (info in list) {
            point -= maxOf(info.weight, 0)
            if (point < 0) return info
        }
        return null
    }
}
