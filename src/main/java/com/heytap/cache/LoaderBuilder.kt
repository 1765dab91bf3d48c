package com.heytap.cache

/** Loads a list into a cache under a key, optionally forced by a condition. */
interface LoaderBuilder<T> {
    fun setKey(key: String): LoaderBuilder<T>

    fun setCondition(condition: () -> Boolean): LoaderBuilder<T>

    fun refreshAsync()

    fun load(): List<T>
}
