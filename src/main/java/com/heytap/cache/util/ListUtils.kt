package com.heytap.cache.util

object ListUtils {
    /** Sorts [list] in place by the key, keeping the order of equal keys. */
    fun <T> sortBy(list: MutableList<T>, key: (T) -> Int) {
        list.sortBy(key)
    }
}
