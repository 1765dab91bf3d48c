/*
 * Tracks a per-key ConfigEntry for each cloud config key and fans every status callback out to
 * registered CloudLogger listeners. Each callback creates a missing entry, updates its type,
 * version, data, code or status, then notifies listeners over a snapshot copy of the list. Data,
 * state and error callbacks also report to the ConfigStore after the listeners. A separate
 * whitelist list feeds each entry's whitelisted flag and decides the order of keys that getKeys
 * returns. Log text and tags are rebuilt at call time from a packed table by the companion's
 * decode.
 */
package com.heytap.nearx.cloudconfig.cache

import com.heytap.cache.Logger
import com.heytap.nearx.cloudconfig.a.CloudLogger
import com.heytap.nearx.cloudconfig.a.Formatter2
import com.heytap.nearx.cloudconfig.bean.ConfigEntry
import com.heytap.nearx.cloudconfig.bean.ConfigItem
import com.heytap.nearx.cloudconfig.sync.ConfigManager
import com.heytap.nearx.cloudconfig.sync.ConfigStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Implements CloudLogger so that it can sit in the same callback chain as the listeners it
 * forwards to.
 */
internal class ConfigStatusDispatcher(
    private val store: ConfigStore,
    private val options: ConfigManager,
    private val logger: Logger
) : CloudLogger {

    /**
     * Keys are kept in insertion order and without duplicates; addToWhitelist alone adds to this
     * list.
     */
    private val whitelist: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()
    /**
     * One entry per key, filled lazily by whichever callback first sees the key; entries are never
     * removed here.
     */
    private val entries: ConcurrentHashMap<String, ConfigEntry> = ConcurrentHashMap()
    /**
     * Listener order is the order of registration; addListener skips duplicates.
     */
    private val listeners: CopyOnWriteArrayList<CloudLogger> = CopyOnWriteArrayList()

    /**
     * Whitelisted keys come first, then the other tracked keys in map iteration order. For
     * example, whitelist [a, b] and entries {b, c} give [a, b, c]. With no entries, the whitelist
     * list object itself is returned.
     */
    fun getKeys(): List<String> {
        return if (entries.isNotEmpty()) {
            whitelist + entries.keys.filterNot(whitelist::contains)
        } else whitelist
    }

    /**
     * Marks each listed key as requested, creating its entry from the item's key, state and
     * version if none exists yet.
     */
    override fun onBatchRequested(configList: List<ConfigItem>) {
        logDebug(decode(635, 677, 9620) + configList)
        for (item in configList) {
            // A new entry takes its whitelist flag at creation; an existing entry has the flag
            // recomputed so that it matches the current whitelist.
            if (!entries.containsKey(item.key)) {
                entries[item.key] = ConfigEntry(
                    options = options,
                    key = item.key,
                    configType = item.state,
                    version = item.version,
                    isRequested = true,
                    isWhitelisted = whitelist.contains(item.key)
                )
                logDebug(decode(677, 687, 5968) + item.key + decode(687, 724, 4518))
            } else {
                entries[item.key]!!.apply {
                    setConfigType(item.state)
                    setVersion(item.version)
                    setRequested(true)
                    this.setWhitelisted(whitelist.contains(item.key))
                }
            }
        }
        // toList() takes a copy, so a listener added during dispatch is only called from the next
        // callback on.
        listeners.toList().forEach { it.onBatchRequested(configList) }
    }

    /**
     * Receives payload data for one key and sets a status from the version: for example, version 3
     * gives 101 and version 0 or below gives -8.
     */
    override fun onDataReceived(status: Int, key: String, version: Int, response: String) {
        val separator = decode(148, 150, 3196)
        logDebug(decode(128, 148, 4169) + key + separator + status + separator + version + decode(150, 155, 1518) + response)
        // Only a non-empty response moves the stored version forward; an empty response still
        // updates the entry.
        if (response.isNotEmpty()) options.updateVersion(key, version)
        if (!entries.containsKey(key)) {
            entries[key] = ConfigEntry(options = options, key = key)
            logDebug(decode(155, 165, 9408) + key + decode(165, 201, 3417))
        }
        entries[key]?.let {
            it.setConfigType(status)
            it.setData(response)
            it.setVersion(version)
            it.setStatus(if (version > 0) 101 else -8)
        }
        listeners.toList().forEach { it.onDataReceived(status, key, version, response) }
        // The store is told about the change after all listeners have run, using the status and
        // version just received.
        store.onConfigChanged(ConfigItem(key, status, version))
    }

    /**
     * Marks a failed key with status 200 and keeps the version in the entry's code field; a key
     * with no entry is not created here.
     */
    override fun onError(status: Int, key: String, version: Int, error: Throwable?) {
        logWarn(decode(209, 236, 1557) + key + decode(236, 238, 4874) + status + decode(238, 243, 2441) + version + decode(243, 252, 9056) + error + ")")
        entries[key]?.apply {
            setCode(version)
            setStatus(200)
        }
        listeners.toList().forEach { it.onError(status, key, version, error) }
        // A null error is replaced by an IllegalStateException whose message ends with the
        // version, so the store always receives a Throwable.
        store.onFailure(error ?: IllegalStateException(decode(252, 285, 5802) + version))
    }

    /**
     * Records a state change as status 20, creating the entry if needed, then forwards it to
     * listeners and to the store in that order.
     */
    override fun onStateChanged(status: Int, key: String, version: Int) {
        if (entries[key] == null) {
            entries[key] = ConfigEntry(options = options, key = key)
            logDebug(decode(67, 77, 7339) + key + decode(77, 116, 4522))
        }
        entries[key]?.apply {
            setConfigType(status)
            setStatus(20)
        }
        listeners.toList().forEach { it.onStateChanged(status, key, version) }
        // 存储状态
        store.onConfigResult(key, status, version)
    }

    /**
     * Progress is stored in the entry's code field with status 40; listeners get the raw status
     * and progress values.
     */
    override fun onProgress(status: Int, key: String, progress: Int) {
        if (entries[key] == null) {
            entries[key] = ConfigEntry(options = options, key = key)
            logDebug(decode(446, 456, 6602) + key + decode(456, 492, 871))
        }
        entries[key]?.apply {
            setCode(progress)
            setStatus(40)
        }
        listeners.toList().forEach { it.onProgress(status, key, progress) }
    }

    /**
     * contains-then-add is not atomic, so two threads adding the same listener at once can both
     * add it.
     */
    override fun addListener(listener: CloudLogger) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    /**
     * Returns the entry for [key], creating and registering a new one if none exists yet.
     */
    fun getOrCreateEntry(key: String): ConfigEntry? {
        // Kotlin's getOrPut on a ConcurrentMap stores a new entry through putIfAbsent and returns
        // whichever entry ends up in the map, so the result is never actually null.
        return entries.getOrPut(key) {
            ConfigEntry(options, key).also {
                logDebug(decode(602, 612, 2396) + key + decode(612, 625, 6269))
            }
        }
    }

    /**
     * Pure pass-through: no entry is touched or created for the key.
     */
    override fun onKeyUpdated(key: String) {
        listeners.toList().forEach { it.onKeyUpdated(key) }
    }

    /**
     * Applies a batch of finished updates: versions are written to options for every item, whether
     * or not the item carries data.
     */
    override fun onBatchUpdated(items: List<ConfigItem>) {
        logDebug(decode(319, 338, 8625) + items)
        for (item in items) {
            options.updateVersion(item.key, item.version)
            if (!entries.containsKey(item.key)) {
                entries[item.key] = ConfigEntry(
                    options = options,
                    key = item.key,
                    configType = item.state,
                    version = item.version,
                    isWhitelisted = whitelist.contains(item.key)
                )
                logDebug(decode(338, 348, 9317) + item.key + decode(348, 388, 8766))
            } else {
                entries[item.key]!!.apply {
                    setConfigType(item.state)
                    setVersion(item.version)
                    setWhitelisted(whitelist.contains(item.key))
                }
            }
            // This runs for new and existing entries alike, and replaces the data with the
            // formatter's output over the entry's raw data before setting status 1.
            entries[item.key]?.apply {
                setData(Formatter2.Defaults.format(item.key, item.state, item.version, getRawData()))
                setStatus(1)
            }
        }
        listeners.toList().forEach { it.onBatchUpdated(items) }
    }

    /**
     * Adds only keys not already whitelisted and flags their existing entries. For example,
     * whitelist [a] with keys [a, b] adds just b. An empty list does nothing and notifies no one.
     */
    override fun addToWhitelist(keys: List<String>) {
        logDebug(decode(566, 594, 4726) + keys)
        if (keys.isNotEmpty()) {
            // The lock makes filter-then-addAll one step, so concurrent calls cannot add the same
            // key twice.
            synchronized(whitelist) {
                val newKeys = keys.filterNot(whitelist::contains)
                newKeys.forEach { entries[it]?.setWhitelisted(true) }
                whitelist.addAll(newKeys)
            }
            // Listeners receive the full keys argument, including keys that were already
            // whitelisted.
            listeners.toList().forEach { it.addToWhitelist(keys) }
        }
    }

    /**
     * Marks a key as waiting with status 10; a new entry takes its whitelist flag from the current
     * list.
     */
    override fun onPending(key: String) {
        if (entries[key] == null) {
            entries[key] = ConfigEntry(
                options = options,
                key = key,
                isWhitelisted = whitelist.contains(key)
            )
            logDebug(decode(500, 510, 686) + key + decode(510, 554, 7009))
        }
        entries[key]?.setStatus(10)
        listeners.toList().forEach { it.onPending(key) }
    }

    /**
     * Both log helpers decode their tag on every call; they differ only in log level and tag
     * slice.
     */
    private fun logDebug(msg: String) {
        logger.debug(decode(23, 34, 1926), msg)
    }

    private fun logWarn(msg: String) {
        logger.warn(decode(34, 45, 3299), msg)
    }

    companion object {
        /**
         * Packed text for log messages and tags; each decode call reads its own start–end slice
         * with its own key.
         */
        private val ENCODED = shortArrayOf(
            4246, 4244, 4249, 4249, 4247, 4244, 4246, 4254, 2691, 2702, 2709, 2724, 2696, 2697,
            2689, 2702, 2688, 2448, 2451, 2459, 2459, 2457, 2446, 1989, 2025, 2024, 2016, 2031, 2017, 2005, 2034, 2023,
            2034, 2019, 3232, 3212, 3213, 3205, 3210, 3204, 3248, 3223, 3202, 3223, 3206, 975, 963, 962, 970, 965, 971,
            993, 973, 988, 898, 967, 969, 981, 991, 8107, 8103, 8102, 8110, 8097, 8111, 8065, 8108, 7365, 7374, 7388,
            7307, 7423, 7385, 7370, 7368, 7374, 7408, 4599, 4490, 4547, 4569, 4490, 4553, 4568, 4559, 4555, 4574, 4559,
            4490, 4573, 4546, 4559, 4548, 4490, 4549, 4548, 4585, 4549, 4548, 4556, 4547, 4557, 4580, 4559, 4573, 4604,
            4559, 4568, 4569, 4547, 4549, 4548, 4484, 4484, 4484, 4484, 5208, 5204, 5205, 5213, 5202, 5212, 5234, 5215,
            8505, 8488, 8509, 8481, 4134, 4135, 4106, 4134, 4135, 4143, 4128, 4142, 4124, 4153, 4141, 4136, 4157, 4140,
            4141, 4201, 4199, 4199, 4201, 4114, 3152, 3164, 1459, 1486, 1475, 1488, 1486, 9390, 9381, 9399, 9440, 9364,
            9394, 9377, 9379, 9381, 9371, 3332, 3449, 3376, 3370, 3449, 3386, 3371, 3388, 3384, 3373, 3388, 3449, 3374,
            3377, 3388, 3383, 3449, 3382, 3383, 3354, 3382, 3383, 3391, 3376, 3390, 3340, 3369, 3389, 3384, 3373, 3388,
            3389, 3447, 3447, 3447, 3447, 2223, 2211, 2210, 2218, 2213, 2219, 2181, 2216, 1658, 1659, 1622, 1658, 1659,
            1651, 1660, 1650, 1589, 1657, 1658, 1652, 1649, 1660, 1659, 1650, 1589, 1651, 1652, 1660, 1657, 1648, 1649,
            1595, 1595, 1589, 1614, 4902, 4906, 2516, 2473, 2468, 2487, 2473, 9032, 8973, 8965, 8979, 8979, 8961, 8967,
            8965, 9050, 5838, 5829, 5853, 5828, 5830, 5829, 5835, 5838, 5770, 5836, 5835, 5827, 5830, 5839, 5838, 5766,
            5770, 5833, 5855, 5848, 5848, 5839, 5828, 5854, 5770, 5849, 5854, 5839, 5850, 5770, 5827, 5849, 5770, 8089,
            8094, 8075, 8094, 8079, 8102, 8067, 8089, 8094, 8079, 8068, 8079, 8088, 2832, 2843, 2826, 2825, 2833, 2828,
            2837, 2858, 2823, 2830, 2843, 4226, 4238, 4239, 4231, 4232, 4230, 4269, 4232, 4242, 4245, 8670, 8671, 8690,
            8670, 8671, 8663, 8664, 8662, 8593, 8658, 8656, 8658, 8665, 8660, 8661, 8593, 8607, 8607, 8593, 9227, 9216,
            9234, 9285, 9265, 9239, 9220, 9222, 9216, 9278, 8803, 8734, 8791, 8781, 8734, 8797, 8780, 8795, 8799, 8778,
            8795, 8734, 8777, 8790, 8795, 8784, 8734, 8785, 8784, 8829, 8799, 8797, 8790, 8795, 8829, 8785, 8784, 8792,
            8791, 8793, 8818, 8785, 8799, 8794, 8795, 8794, 8720, 8720, 8720, 8720, 326, 330, 331, 323, 332, 322, 360,
            324, 341, 382, 332, 337, 267, 326, 330, 331, 323, 332, 322, 364, 321, 376, 260, 260, 8451, 331, 323, 332,
            322, 364, 321, 268, 303, 261, 261, 261, 261, 261, 261, 261, 261, 261, 261, 261, 261, 261, 261, 261, 261,
            344, 9449, 9445, 9444, 9452, 9443, 9453, 9411, 9454, 6564, 6575, 6589, 6634, 6558, 6584, 6571, 6569, 6575,
            6545, 826, 839, 782, 788, 839, 772, 789, 770, 774, 787, 770, 839, 784, 783, 770, 777, 839, 776, 777, 804,
            776, 777, 769, 782, 768, 811, 776, 774, 771, 782, 777, 768, 841, 841, 841, 841, 796, 784, 785, 793, 790,
            792, 822, 795, 704, 715, 729, 654, 762, 732, 719, 717, 715, 757, 6972, 6977, 6920, 6930, 6977, 6914, 6931,
            6916, 6912, 6933, 6916, 6977, 6934, 6921, 6916, 6927, 6977, 6926, 6927, 6946, 6926, 6927, 6919, 6920, 6918,
            6967, 6916, 6931, 6930, 6920, 6926, 6927, 6946, 6921, 6916, 6914, 6922, 6920, 6927, 6918, 6991, 6991, 6991,
            6991, 3226, 3222, 3223, 3231, 3216, 3230, 3248, 3229, 3253, 3216, 3210, 3213, 4633, 4632, 4661, 4633, 4632,
            4624, 4639, 4625, 4660, 4611, 4639, 4634, 4626, 4694, 4631, 4632, 4626, 4694, 4614, 4612, 4627, 4634, 4633,
            4631, 4626, 4696, 4696, 4694, 8369, 8381, 8380, 8372, 8379, 8373, 8347, 8374, 2354, 2361, 2347, 2428, 2312,
            2350, 2365, 2367, 2361, 2311, 6176, 6237, 6164, 6158, 6237, 6174, 6159, 6168, 6172, 6153, 6168, 6169, 6227,
            1143, 1147, 1146, 1138, 1149, 1139, 1112, 1149, 1127, 1120, 9723, 9722, 9652, 9724, 9717, 9702, 9712, 9719,
            9723, 9712, 9713, 9712, 9652, 9687, 9723, 9722, 9714, 9725, 9715, 9703, 9652, 9719, 9723, 9700, 9725, 9713,
            9712, 9652, 9717, 9722, 9712, 9652, 9700, 9702, 9713, 9720, 9723, 9717, 9712, 9658, 9658, 9652, 5950, 5941,
            5927, 6000, 5892, 5922, 5937, 5939, 5941, 5899, 4603, 4486, 4559, 4565, 4486, 4549, 4564, 4547, 4551, 4562,
            4547, 4486, 4561, 4558, 4547, 4552, 4486, 4553, 4552, 4590, 4551, 4564, 4546, 4581, 4553, 4546, 4547, 4586,
            4553, 4551, 4546, 4547, 4546, 4488, 4488, 4488, 4488, 9184, 9196, 9197, 9189, 9194, 9188, 9166, 9186, 9203,
            9176, 9194, 9207, 9133, 9184, 9196, 9197, 9189, 9194, 9188, 9162, 9191, 9182, 9122, 9122, 933, 9197, 9189,
            9194, 9188, 9162, 9191, 9130, 9097, 9123, 9123, 9123, 9123, 9123, 9123, 9123, 9123, 9123, 9123, 9123, 9123,
            9123, 9123, 9123, 9123, 9214
        )

        // Rebuilds a string from the XOR-encoded table slice [start, end) using the given key.
        private fun decode(start: Int, end: Int, key: Int): String {
            // start is inclusive and end exclusive; both must lie within ENCODED, or indexing
            // throws.
            val chars = CharArray(end - start)
            for (index in 0 until end - start) {
                // Each short is widened to Int, XORed with the key and narrowed to a 16-bit Char,
                // so one table entry gives one character.
                chars[index] = (ENCODED[start + index].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }

}
