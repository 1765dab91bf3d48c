package com.heytap.cache.util

object SystemInfo {
    fun current(): Long = System.currentTimeMillis()

    fun currentTime(): Long = current()
}
