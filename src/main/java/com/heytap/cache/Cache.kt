package com.heytap.cache

/** A keyed store of lists; a missing key reads as an empty list. */
interface Cache<T> {
    fun put(key: String, data: List<T>)

    fun containsKey(key: String): Boolean

    fun get(key: String): List<T>

    fun remove(key: String)
}
