/*
 * Reads CoreEntity rows from an on-device database whose file name comes from the config entry's
 * path, and tracks path and version changes pushed through emit. getConfig opens the database
 * lazily under a lock and counts concurrent readers with openCount. It builds a QueryParam from
 * the request maps, maps each returned row into a CoreEntity, and closes the database once the
 * last reader finishes. emit records the new path and version on the config entry, which
 * openDatabaseIfNeeded reads to derive dbName on the next open, and the shared database handle is
 * guarded by synchronized blocks on this store.
 */
package com.heytap.nearx.cloudconfig.cache

import android.content.Context
import com.heytap.baselib.database.DbConfig
import com.heytap.baselib.database.TapDatabase
import com.heytap.baselib.database.param.QueryParam
import com.heytap.nearx.cloudconfig.a.EventSink
import com.heytap.nearx.cloudconfig.bean.ConfigEntry
import com.heytap.nearx.cloudconfig.bean.CoreEntity
import com.heytap.nearx.cloudconfig.bean.RequestParams
import com.heytap.nearx.cloudconfig.bean.isNewConfig
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.heytap.nearx.cloudconfig.util.CloudConfigLogger
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

class CoreEntityStore(
    private val context: Context,
    private val config: ConfigEntry
) : EventSink<CoreEntity> {

    companion object {
        @JvmStatic
        private fun decodeString(start: Int, end: Int, key: Int): String {
            val chars = CharArray(end - start)
            for (i in 0 until (end - start)) {
                chars[i] = (encodedStrings[start + i].toInt() xor key).toChar()
            }
            return String(chars)
        }

        /**
         * Character table read only through decodeString; each caller passes its own slice bounds
         * and key.
         */
        private val encodedStrings = shortArrayOf(2539, 2535, 2534, 2556, 2541, 2544, 2556, 7564, 7552, 7553, 7561, 7558, 7560, 7611, 7581, 7566, 7564, 7562, 85, 126, 100, 121, 100, 105, 84, 82, 64, 98, 127, 102, 121, 116, 117, 98, 3304, 3319, 3304, 3241, 3238, 3244, 3304, 4575, 4544, 9330, 9335, 9333, 9339, 5855, 5828, 5853, 5853, 5777, 5842, 5840, 5855, 5855, 5854, 5829, 5777, 5843, 5844, 5777, 5842, 5840, 5826, 5829, 5777, 5829, 5854, 5777, 5855, 5854, 5855, 5788, 5855, 5828, 5853, 5853, 5777, 5829, 5832, 5825, 5844, 5777, 5850, 5854, 5829, 5853, 5848, 5855, 5791, 5872, 5827, 5827, 5840, 5832, 5773, 5861, 5775, 1197, 1154, 1159, 1166, 1219, 1154, 1183, 1218, 1221, 1157, 1162, 1158, 1166, 8648, 8653, 8655, 8641, 9264, 5872, 5876, 5860, 5875, 5880, 5841, 5856, 5875, 5856, 5868, 5874, 8147, 8150, 8131, 8150, 8070, 2889, 2900, 2830, 2887, 2885, 2900, 2913, 2899, 2931, 2900, 2898, 2889, 2894, 2887, 2824, 2818, 2884, 2881, 2900, 2881, 2833, 2818, 2825, 297, 300, 313, 300, 383, 4312, 4293, 4255, 4310, 4308, 4293, 4336, 4290, 4322, 4293, 4291, 4312, 4319, 4310, 4249, 4243, 4309, 4304, 4293, 4304, 4227, 4243, 4248, 5940, 5937, 5924, 5937, 5987, 5620, 5609, 5555, 5626, 5624, 5609, 5596, 5614, 5582, 5609, 5615, 5620, 5619, 5626, 5557, 5567, 5625, 5628, 5609, 5628, 5550, 5567, 5556, 1147, 1150, 1131, 1150, 1067, 996, 1017, 931, 1002, 1000, 1017, 972, 1022, 990, 1017, 1023, 996, 995, 1002, 933, 943, 1001, 1004, 1017, 1004, 953, 943, 932, 196, 193, 212, 193, 149, 5338, 5319, 5277, 5332, 5334, 5319, 5362, 5312, 5344, 5319, 5313, 5338, 5341, 5332, 5275, 5265, 5335, 5330, 5319, 5330, 5254, 5265, 5274, 8875, 8878, 8891, 8878, 8953, 3622, 3643, 3681, 3624, 3626, 3643, 3598, 3644, 3612, 3643, 3645, 3622, 3617, 3624, 3687, 3693, 3627, 3630, 3643, 3630, 3705, 3693, 3686, 5150, 5147, 5134, 5147, 5197, 4544, 4573, 4487, 4558, 4556, 4573, 4584, 4570, 4602, 4573, 4571, 4544, 4551, 4558, 4481, 4491, 4557, 4552, 4573, 4552, 4510, 4491, 4480, 1839, 1834, 1855, 1834, 1907, 8917, 8904, 8850, 8923, 8921, 8904, 8957, 8911, 8943, 8904, 8910, 8917, 8914, 8923, 8852, 8862, 8920, 8925, 8904, 8925, 8836, 8862, 8853, 3180, 3177, 3196, 3177, 3121, 3647, 3618, 3704, 3633, 3635, 3618, 3607, 3621, 3589, 3618, 3620, 3647, 3640, 3633, 3710, 3700, 3634, 3639, 3618, 3639, 3695, 3700, 3711, 3777, 3780, 3793, 3780, 3732, 3733, 8598, 8587, 8657, 8600, 8602, 8587, 8638, 8588, 8620, 8587, 8589, 8598, 8593, 8600, 8663, 8669, 8603, 8606, 8587, 8606, 8654, 8655, 8669, 8662, 9819, 9822, 9803, 9822, 9742, 9742, 6665, 6676, 6734, 6663, 6661, 6676, 6689, 6675, 6707, 6676, 6674, 6665, 6670, 6663, 6728, 6722, 6660, 6657, 6676, 6657, 6737, 6737, 6722, 6729, 8251, 8254, 8235, 8254, 8302, 8301, 5017, 4996, 5086, 5015, 5013, 4996, 5041, 4995, 5027, 4996, 4994, 5017, 5022, 5015, 5080, 5074, 5012, 5009, 4996, 5009, 5057, 5058, 5074, 5081, 8232, 8237, 8248, 8237, 8317, 8319, 3686, 3707, 3617, 3688, 3690, 3707, 3662, 3708, 3676, 3707, 3709, 3686, 3681, 3688, 3623, 3629, 3691, 3694, 3707, 3694, 3646, 3644, 3629, 3622, 26, 31, 10, 31, 79, 74, 939, 950, 1004, 933, 935, 950, 899, 945, 913, 950, 944, 939, 940, 933, 1002, 992, 934, 931, 950, 931, 1011, 1014, 992, 1003, 5844, 5841, 5828, 5841, 5761, 5765, 8959, 8930, 8888, 8945, 8947, 8930, 8919, 8933, 8901, 8930, 8932, 8959, 8952, 8945, 8894, 8884, 8946, 8951, 8930, 8951, 8871, 8867, 8884, 8895, 4708, 4705, 4724, 4705, 4657, 4662, 4756, 4745, 4819, 4762, 4760, 4745, 4796, 4750, 4782, 4745, 4751, 4756, 4755, 4762, 4821, 4831, 4761, 4764, 4745, 4764, 4812, 4811, 4831, 4820, 9249, 9252, 9265, 9252, 9332, 9330, 6428, 6401, 6491, 6418, 6416, 6401, 6452, 6406, 6438, 6401, 6407, 6428, 6427, 6418, 6493, 6487, 6417, 6420, 6401, 6420, 6468, 6466, 6487, 6492, 1357, 1352, 1373, 1352, 1304, 1297, 3041, 3068, 2982, 3055, 3053, 3068, 3017, 3067, 3035, 3068, 3066, 3041, 3046, 3055, 2976, 2986, 3052, 3049, 3068, 3049, 3001, 2992, 2986, 2977, 2204, 2201, 2188, 2201, 2249, 2241, 1019, 998, 956, 1013, 1015, 998, 979, 993, 961, 998, 992, 1019, 1020, 1013, 954, 944, 1014, 1011, 998, 1011, 931, 939, 944, 955, 9321, 9324, 9337, 9324, 9279, 9277, 9564, 9537, 9499, 9554, 9552, 9537, 9588, 9542, 9574, 9537, 9543, 9564, 9563, 9554, 9501, 9495, 9553, 9556, 9537, 9556, 9479, 9477, 9495, 9500, 2959, 2955, 2971, 2956, 2951, 3003, 2960, 2954, 2967, 2954, 2967, 2971, 2957, 3038, 2971, 2956, 2956, 2961, 2956, 3038, 3026, 2963, 2971, 2957, 2957, 2975, 2969, 2971, 3038, 3012, 3038, 3344, 3356, 3357, 3349, 3354, 3348, 3386, 3351, 8061, 8044, 8057, 8037)
    }

    /**
     * Volatile so the unlocked null check in openDatabase sees a handle published by another
     * thread; null means no database is open.
     */
    @Volatile
    private var database: TapDatabase? = null
    private val tag = decodeString(18, 34, 16)

    /**
     * Empty when config.path is empty; recomputed on each open from config.path and may be
     * switched by emit to a newly delivered file.
     */
    private var dbName: String = toFileName(config.path)
    /**
     * Number of getConfig calls currently between their open and close steps; the database is
     * closed only when this drops to zero or below.
     */
    private val openCount = AtomicInteger(0)

    /**
     * The keys are joined with the operator and a decoded fragment as separator, then a decoded
     * suffix is appended. Values are passed as positional arguments from the same map, so their
     * order matches the keys. For keys a and b the selection is a, the separator, b, then the
     * suffix; a single key gives that key followed by the suffix.
     */
    private fun buildQuery(operator: String, map: Map<String, String>): QueryParam {
        val whereClause = map.keys.joinToString(" $operator${decodeString(34, 41, 3272)}") { "$it" } +
                " $operator${decodeString(41, 43, 4607)}"
        // Only for the operator equal to this decoded value is each value wrapped in percent
        // signs; any other operator passes the values unchanged.
        return if (operator == decodeString(43, 47, 9278)) {
            QueryParam(selection = whereClause, selectionValues = map.values.map { "%$it%" }.toTypedArray())
        } else {
            QueryParam(selection = whereClause, selectionValues = map.values.toTypedArray())
        }
    }

    private fun toFileName(filePath: String): String {
        return when {
            // An empty path yields an empty name, which openDatabaseIfNeeded treats as nothing to
            // open and emit treats as no new file.
            filePath.isEmpty() -> ""
            else -> File(filePath).name
        }
    }

    private fun openDatabaseIfNeeded() {
        // Opens only when no handle is held and the entry's state passes isNewConfig; otherwise
        // database stays as it is, and a null database makes getConfig return an empty list.
        if (database == null && config.state.isNewConfig()) {
            dbName = toFileName(config.path)
            if (dbName.isEmpty()) return
            // 库文件不存在时不打开
            val dbFile = context.getDatabasePath(dbName)
            // A missing file is not created here; the method returns, and getConfig then finds
            // database null.
            if (dbFile != null && !dbFile.exists()) return
            openDatabase()
        }
    }

    /**
     * Returns the stored entities matching params, or an empty list when the state check fails, no
     * database is open, nothing matches, or any exception occurs.
     */
    fun getConfig(params: RequestParams): List<CoreEntity> {
        if (!config.state.isNewConfig()) return emptyList()

        return try {
            // Incrementing the counter in the same lock as the open stops a concurrent caller's
            // finally block from closing the handle between this open and the query below.
            synchronized(this) {
                openCount.incrementAndGet()
                openDatabaseIfNeeded()
            }
            // The query itself runs outside the lock; openCount keeps the handle alive while it
            // runs.
            val queryParam = buildQueryParam(params)
            database?.queryContent(queryParam, CoreEntity::class.java)?.let { contentValues ->
                if (contentValues.isNotEmpty()) {
                    // Each row is read column by column with decoded column names, in the order of
                    // the CoreEntity constructor after the leading id, which is always 0L rather
                    // than read from the row.
                    contentValues.map {
                        CoreEntity(
                            0L,
                            it.getAsString(decodeString(128, 133, 8119)),
                            it.getAsString(decodeString(156, 161, 333)),
                            it.getAsString(decodeString(184, 189, 5968)),
                            it.getAsString(decodeString(212, 217, 1055)),
                            it.getAsString(decodeString(240, 245, 160)),
                            it.getAsString(decodeString(268, 273, 8911)),
                            it.getAsString(decodeString(296, 301, 5242)),
                            it.getAsString(decodeString(324, 329, 1867)),
                            it.getAsString(decodeString(352, 357, 3080)),
                            it.getAsString(decodeString(380, 386, 3749)),
                            it.getAsString(decodeString(410, 416, 9791)),
                            it.getAsString(decodeString(440, 446, 8287)),
                            it.getAsString(decodeString(470, 476, 8268)),
                            it.getAsString(decodeString(500, 506, 126)),
                            it.getAsString(decodeString(530, 536, 5808)),
                            it.getAsString(decodeString(560, 566, 4608)),
                            it.getAsString(decodeString(590, 596, 9285)),
                            it.getAsString(decodeString(620, 626, 1321)),
                            it.getAsString(decodeString(650, 656, 2296)),
                            it.getAsString(decodeString(680, 686, 9229)))
                    }
                } else emptyList()
            } ?: emptyList()
        } catch (e: Exception) {
            // Failures are logged with their message and swallowed; the finally block still runs,
            // so the counter stays balanced.
            CloudConfigLogger.logError(tag, decodeString(710, 741, 3070) + e.message)
            emptyList()
        } finally {
            synchronized(this) {
                // Only the last active reader closes: with two overlapping calls the count goes 1,
                // 2, then 1 when the first finishes, keeping the database open, and 0 after the
                // second, which closes it.
                if (openCount.decrementAndGet() <= 0) closeDatabase()
            }
        }
    }

    /**
     * queryMap takes priority, and fallbackQueryMap is used only when queryMap is null or empty.
     * The two maps are built with different operators, and when both are empty an unfiltered
     * QueryParam is returned.
     */
    private fun buildQueryParam(params: RequestParams): QueryParam {
        return when {
            params.queryMap.isNullOrEmpty() -> when {
                params.fallbackQueryMap.isNullOrEmpty() -> QueryParam()
                else -> buildQuery(decodeString(112, 116, 8580), params.fallbackQueryMap)
            }
            else -> buildQuery(decodeString(116, 117, 9229), params.queryMap)
        }
    }

    private fun openDatabase() {
        // Double-checked creation: the outer check skips locking when a handle exists, and the
        // inner one stops two threads from both creating one. The schema is version 1 with
        // CoreEntity as its only table class.
        if (database == null) synchronized(this) {
            if (database == null) {
                database = TapDatabase(
                    context,
                    DbConfig(dbName, 1, arrayOf<Class<*>>(CoreEntity::class.java)))
            }
        }
    }

    private fun closeDatabase() {
        // Callers hold the lock on this; resetting to null lets openDatabaseIfNeeded open again on
        // the next getConfig.
        database?.close()
        database = null
    }

    /**
     * If the delivered file name differs from dbName and that file already exists in the database
     * directory, dbName switches to it. Otherwise a status of -1 schedules updateHandler.onUpdate
     * with 1 and the path on the Scheduler; an existing new file with status -1 triggers no update
     * call.
     */
    override fun emit(name: String, status: Int, path: String) {
        val fileName = toFileName(path)
        val dbFile = when {
            fileName.isNotEmpty() && fileName != dbName -> context.getDatabasePath(fileName)
            else -> null
        }
        when {
            dbFile != null && dbFile.exists() -> dbName = fileName
            status == -1 -> Scheduler.execute(Runnable { config.updateHandler.onUpdate(name, 1, File(path)) })
        }
        // Writes only when something changed, and the status is stored as the version.
        if (config.version != status || config.path != path) {
            config.version = status
            config.path = path
        }
    }
}
