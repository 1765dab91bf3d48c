package com.heytap.cache.util

object NumberUtils {
    fun orZero(value: Int?): Int = value ?: 0
}
