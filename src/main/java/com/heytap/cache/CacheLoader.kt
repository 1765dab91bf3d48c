/*
 * Loads a list through the supplied loader and, when a key is set, keeps it in the Cache store so
 * later loads can reuse it. setKey and setCondition return this same instance and should be called
 * before load or refreshAsync. refreshAsync runs load on the executor and drops its result, so its
 * only lasting effect is what load writes to the store.
 */
package com.heytap.cache

import java.util.concurrent.ExecutorService

class CacheLoader<T>(
    private val cache: Cache<T>,
    private val loader: () -> List<T>,
    private var executor: ExecutorService
) : LoaderBuilder<T> {
    private var key = ""
    private var condition: (() -> Boolean)? = null

    private fun hasKey(): Boolean {
        return key.isNotEmpty()
    }

    override fun setKey(key: String): LoaderBuilder<T> {
        this.key = key
        return this
    }

    override fun setCondition(condition: () -> Boolean): LoaderBuilder<T> {
        this.condition = condition
        return this
    }

    override fun refreshAsync() {
        executor.execute { load() }
    }

    override fun load(): List<T> {
        // A condition returning true always reloads. Empty results are never stored, so with a key
        // they leave any earlier cached list in place. Without a key and a true condition, there
        // is nothing to cache and the empty list is returned.
        if (condition?.invoke() == true) {
            val data = loader.invoke()
            if (!hasKey()) return data
            if (hasKey()&& data.isNotEmpty()) {
                cache.put(key, data)
            }
        } else if (hasKey() && cache.containsKey(key)) {
            //已缓存,直接获取缓存
        } else if (hasKey() && !cache.containsKey(key)) {
            //加载数据,获取缓存
            val data = loader.invoke()
            if (hasKey()&& data.isNotEmpty()) {
                cache.put(key, data)
            }
        } else {
            return emptyList()
        }
        // With a key set, results are read back from the store, not returned from the loader directly.
        return cache.get(key)
    }

    companion object {
        private val LOG_TAG: String = decode(
            shortArrayOf(1847, 1824, 1844, 1840, 1824, 1846, 1841, 1798, 1828, 1830, 1837, 1824), 1861
        )

        // Rebuilds a string kept as XOR-masked chars
        private fun decode(data: ShortArray, key: Int): String {
            return String(CharArray(data.size) { (data[it].toInt() xor key).toChar() })
        }
    }
}
