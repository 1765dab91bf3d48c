package com.heytap.cache.util

import java.util.Random

object RandomUtils {
    private val random = Random()

    /** A random index in [0, size). */
    fun nextIndex(size: Int): Int = random.nextInt(size)
}
