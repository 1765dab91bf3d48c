/*
 * Runs a background check of config keys against a server and applies what it sends back. sync
 * pairs each key with its local version and hands the batch to syncConfigs on the Scheduler.
 * syncConfigs claims the keys in syncingKeys, fetches through configFetcher, releases them and
 * validates the response. For a 200 code with entries and a positive interval, it hands the
 * entries to processEntries. processEntries picks an action for each entry from its priority and
 * the local version, and applyPatch downloads one entry and runs a remove, full update or patch
 * task on it; successCodes carries network outcomes from applyPatch back to syncConfigs to choose
 * the sync state after a failed pass.
 */
package com.heytap.nearx.cloudconfig.sync

import android.content.Context
import com.heytap.cache.Logger
import com.heytap.nearx.cloudconfig.a.CloudLogger
import com.heytap.nearx.cloudconfig.a.ConfigSource
import com.heytap.nearx.cloudconfig.bean.ProductVersionInfo
import com.heytap.nearx.cloudconfig.bean.ConfigItem
import com.heytap.nearx.cloudconfig.bean.ConfigResponse
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.heytap.nearx.cloudconfig.sync.handler.ConfigRequestTask
import com.heytap.nearx.cloudconfig.sync.task.FullUpdateTask
import com.heytap.nearx.cloudconfig.sync.task.PatchTask
import com.heytap.nearx.cloudconfig.sync.task.RemoveTask
import com.heytap.nearx.cloudconfig.task.ConfigProvider
import com.heytap.nearx.cloudconfig.c.NetworkUtils
import com.heytap.nearx.http.HttpClient
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Persistent data such as local versions, intervals, sync state and files is kept in configManager
 * and configProvider; this class itself holds only the four collections below.
 */
internal class ConfigSync(
    private val configManager: ConfigManager,
    private val logger: Logger,
    private val cloudLogger: CloudLogger,
    private val httpClient: HttpClient,
    private val configSource: ConfigSource,
    private val configProvider: ConfigProvider,
    private val configFetcher: ConfigFetcher,
    private val appId: String,
    private val errorReporter: ErrorReporter
) {
    /**
     * Keys handed to applyPatch, added once per patched entry and removed by onDownloadFinished,
     * guarded by lock. A key patched twice appears twice, and each removal takes out only its
     * first occurrence.
     */
    private val pendingKeys = CopyOnWriteArrayList<String>()
    /**
     * Zero-length array used only as a monitor for pendingKeys.
     */
    private val lock = ByteArray(0)
    /**
     * Names of configs whose fetch is in flight. The check-then-add in syncConfigs is wrapped in
     * synchronized(syncingKeys), so two concurrent syncs cannot both claim the same name.
     */
    private val syncingKeys = CopyOnWriteArraySet<String?>()
    /**
     * Codes recorded by applyPatch during one processEntries pass. 1 is added for a type 1 entry
     * on a network mismatch, or after a failure when the network equals networkLog. 0 is added
     * after a failure when the network equals none. syncConfigs reads the codes to choose the sync
     * state.
     */
    private val successCodes = CopyOnWriteArrayList<Int>()

    /**
     * Only removes the key from pendingKeys; the contains check and the removal run under lock, so
     * both see the same list. Unknown keys are ignored.
     */
    fun onDownloadFinished(key: String, version: Int, result: Int) {
        synchronized(lock) {
            if (pendingKeys.contains(key)) {
                pendingKeys.remove(key)
            }
        }
    }

    /**
     * Checks the given config keys on a background thread.
     */
    fun sync(context: Context, keys: List<String>): Boolean {
        // The work runs on the Scheduler, so the true returned below only means the task was
        // submitted, not that any config was synced.
        Scheduler.execute(Runnable {
            // Empty keys are dropped, and each remaining key is paired with its local version; a
            // key with local version 3 becomes ConfigItem(key, 3).
            val configs = keys
                .filter { it.isNotEmpty() }
                .map { ConfigItem(it, versionOf(it)) }

            // Without an identity no request is made: the network type is reported, and every key
            // fails with code -101 through onSyncError.
            if (configSource.identity().isNullOrEmpty()) {
                cloudLogger.onKeyUpdated(NetworkUtils.networkType(context))
                onSyncError(configs)
            } else {
                syncConfigs(context, configs)
            }
        })
        return true
    }

    /**
     * The same lookup feeds the request items and the priority comparisons in processEntries.
     */
    private fun versionOf(key: String) = configManager.localVersion(key)

    /**
     * Steps run in this order: claim keys that are not already syncing, fetch, release the keys,
     * validate, then branch on the code, the entries and the interval. Any Exception along the way
     * is logged and passed to errorReporter.
     */
    private fun syncConfigs(context: Context, configs: List<ConfigItem>) {
        try {
            // If every key is already being synced by another call, the return inside also leaves
            // syncConfigs entirely, before the fetch and its finally block.
            val newConfigs = synchronized(syncingKeys) {
                configs.filterNot { it.name in syncingKeys }.also { pending ->
                    if (pending.isEmpty()) return
                    syncingKeys.addAll(pending.map {
                        cloudLogger.onPending(it.name.toString())
                        it.name
                    })
                }
            }
            logDebug(decode(524, 538, 692) + newConfigs, decode(538, 545, 8802))

            val response = try {
                // fetch receives the identity, the claimed items and configManager.random(). If it
                // throws, the finally releases the keys and control goes to the outer catch.
                configFetcher.fetch(
                    configSource.identity(),
                    newConfigs,
                    configManager.random()
                )
            } finally {
                // Keys are released as soon as fetch returns or throws, before the response is
                // checked. So a new sync for the same keys can start while these entries are still
                // being processed.
                synchronized(syncingKeys) {
                    syncingKeys.removeAll(newConfigs.map { it.name })
                }
            }

            // A false result means a requested name is missing from the entries. That case was
            // already reported with -11, and nothing else happens, not even setLastSync.
            if (validateResponse(newConfigs, response)) {
                // A non-200 code fails every claimed key with -101.
                if (response.code != 200) {
                    logDebug(decode(664, 693, 1765) + response.code + decode(693, 751, 4356), decode(751, 758, 8261))
                    onSyncError(newConfigs)
                } else {
                    val entries = response.entries
                    if (!entries.isNullOrEmpty()) {
                        // Entries are applied only with a positive interval. When entries arrive
                        // without one, the code below only reports entries whose priority is zero
                        // or less.
                        if (response.interval != null && response.interval!! > 0) {
                            val result = processEntries(context, entries)
                            if (result) {
                                // Reached when every patch succeeded or no entry needed one: the
                                // interval is stored, the sync state is reset to -1 and
                                // configProvider is cleared.
                                configManager.setUpdateInterval(response.interval!!)
                                configManager.setSyncState(-1)
                                configProvider.clear()
                            } else {
                                // State 1 is chosen only when successCodes holds 1. The list is
                                // cleared before each entry pass, so only a network-type miss in
                                // this sync selects 1.
                                configManager.setSyncState(
                                    if (successCodes.contains(1)) 1 else 0
                                )

                                // The last-sync time is recorded unless the state is 1 and
                                // configManager still has a pending sync; with state 0 it is
                                // always recorded.
                                if (configManager.syncState() != 1 || !configManager.hasPendingSync()) {
                                    configProvider.setLastSync(System.currentTimeMillis().toString())
                                }
                            }

                            // finishSync runs after both outcomes of the entry pass, and the
                            // return then skips the fallback logging below.
                            configManager.finishSync()
                            return
                        }
                        logDebug(decode(545, 593, 3828), decode(593, 600, 8768))
                        // Each such entry is reported with code -2 through logWarnMissing.
                        entries.filter { it.priority!! <= 0 }.forEach {
                            logWarnMissing(it.name!!, it.id)
                        }
                    } else {
                        // With null or empty entries the claimed keys fail with -101, but a
                        // positive interval from the server is still stored.
                        logDebug(decode(600, 657, 2071), decode(657, 664, 3130))
                        onSyncError(newConfigs)

                        response.interval?.let {
                            if (it > 0) {
                                configManager.setUpdateInterval(it)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            logDebug(decode(758, 795, 6290) + e, decode(795, 802, 3335))
            // A null exception message is reported as an empty string.
            errorReporter.reportError(e.message ?: "", e)
        }
    }

    /**
     * The message is converted with toString, so any value can be passed; the tag goes first in
     * the logger call.
     */
    private fun logDebug(message: Any, tag: String) {
        logger.debug(tag, message.toString())
    }

    /**
     * Warns locally and reports code -2 to cloudLogger. A null id becomes 0, while entryName must
     * not be null.
     */
    private fun logWarnMissing(entryName: String?, id: Int?) {
        val message = decode(150, 169, 1809) + entryName + decode(169, 189, 6812)
        logger.warn(decode(189, 199, 9173), message)
        cloudLogger.onError(id ?: 0, entryName!!, -2, IllegalArgumentException(message))
    }

    /**
     * Reports code -5 for the entry; both id and name must be non-null.
     */
    private fun logMissingId(entry: ProductVersionInfo) {
        cloudLogger.onError(
            entry.id!!, entry.name!!, -5, IllegalArgumentException(decode(94, 101, 5130))
        )
    }

    /**
     * Reports code -8 with the given number in the message; callers pass either the local version
     * or -1.
     */
    private fun logIdError(entry: ProductVersionInfo, priority: Int) {
        val message =
            decode(101, 120, 3808) + entry.name!! + decode(120, 134, 1948) + priority + decode(134, 150, 629)
        cloudLogger.onError(entry.id!!, entry.name!!, -8, IllegalArgumentException(message))
    }

    /**
     * Records the current time as the last sync, then reports -101 with id 0 for each item; an
     * empty list only records the time.
     */
    private fun onSyncError(configs: List<ConfigItem>) {
        configProvider.setLastSync(System.currentTimeMillis().toString())
        configs.forEach {
            cloudLogger.onError(0, it.name!!, -101,
                IllegalStateException(decode(199, 204, 2778) + it.name + decode(204, 218, 2194)))
        }
    }

    /**
     * Returns true when entries are null or empty, since there is nothing to match. Otherwise
     * every requested name must appear among the entry names, and extra entries are allowed. The
     * first missing name is reported with -11 and ends the check: requesting a and b against
     * entries for a and c gives false at b.
     */
    private fun validateResponse(configs: List<ConfigItem>, response: ConfigResponse): Boolean {
        val successNames = CopyOnWriteArrayList<String>()
        response.entries?.takeIf { it.isNotEmpty() }?.let { entries ->
            entries.forEach { successNames.add(it.name!!) }
            configs.forEach {
                if (!successNames.contains(it.name)) {
                    cloudLogger.onError(0, it.name!!, -11,
                        IllegalStateException(
                            decode(458, 479, 8871) + successNames + decode(479, 509, 6116) + it.name + "," +
                                    decode(509, 524, 8532) + response.entries
                        ))
                    return false
                }
            }
        }
        return true
    }

    /**
     * Clears successCodes, then acts on each entry according to its priority compared with the
     * local version. Only applyPatch results feed the return value, so entries handled in other
     * branches never make it false. The when has no else, so priorities below -2 are skipped
     * silently.
     */
    private fun processEntries(context: Context, entries: List<ProductVersionInfo>): Boolean {
        var ret = true
        successCodes.clear()
        entries.forEach {
            // A null priority counts as 0 and lands in the -3 branch.
            val priority = it.priority ?: 0
            val version = versionOf(it.name!!)
            when {
                priority > 0 -> {
                    // The local version equals the offered one, so there is nothing to download;
                    // this is reported with -5. For example, local 6 with priority 6.
                    if (version == priority) {
                        logMissingId(it)
                    } else if (version <= priority) {
                        logDebug(decode(802, 829, 1601) + it, decode(829, 834, 2890) + it.name + "]")
                        cloudLogger.onStateChanged(it.id!!, it.name!!, priority)
                        synchronized(lock) {
                            pendingKeys.add(it.name!!)
                        }
                        // every entry is applied, even after an earlier one failed
                        ret = ret and applyPatch(context, it)
                    } else if (it.id != 3) {
                        logMissingId(it)
                    } else {
                        logIdError(it, version)
                    }
                }
                // -2 is reported as missing with code -2.
                priority == -2 -> {
                    logWarnMissing(it.name!!, it.id)
                }
                // 0 is warned locally and reported with -3.
                priority == 0 -> {
                    val message = decode(908, 925, 5402) + it.name!! + decode(925, 941, 2510)
                    logger.warn(decode(941, 951, 9255), message)
                    cloudLogger.onError(it.id ?: 0, it.name!!, -3, IllegalArgumentException(message))
                }
                // -1 uses a file already on disk for the current local version instead of
                // downloading.
                priority == -1 -> {
                    if (it.id != 3) {
                        val name = it.name!!
                        val currentVersion = versionOf(name)
                        // The path comes from configManager.format with the name, the local
                        // version and the id; if no file exists there, the entry fails with -8.
                        val configFilePath = configManager.format(name, currentVersion, it.id!!)
                        val configFile = File(configFilePath)
                        if (configFile.exists()) {
                            configManager.updateFile(name, it.id!!, configFile)
                            logDebug(decode(834, 865, 5644) + configFile, decode(865, 870, 5726))
                            cloudLogger.onDataReceived(it.id!!, it.name!!, priority, configFile.path)
                        } else {
                            logDebug(decode(874, 903, 6171) + name, decode(903, 908, 8857))
                            logIdError(it, priority)
                        }
                    } else {
                        // Entries with id 3 cannot take this path and are reported with -8 and the
                        // local version.
                        logIdError(it, version)
                    }
                }
            }
        }

        return ret
    }

    /**
     * Returns false on the early network mismatch, or whenever the report is not successful
     * afterwards. Every attempt that gets past the mismatch check also sends report.toParams
     * through errorReporter when those params are not null.
     */
    private fun applyPatch(context: Context, entry: ProductVersionInfo): Boolean {
        val none = decode(218, 225, 8346)
        val spaceLog = decode(225, 244, 6363)
        val networkLogPrefix = decode(244, 257, 6931)
        val errors = decode(257, 275, 9138)
        val value = decode(275, 285, 1574)
        val reportKey = decode(285, 290, 9006)
        val sharedReport = decode(290, 295, 160)
        val networkType = NetworkUtils.networkType(context)
        // One report object collects state and errors for the whole download, and the finally
        // block reads it again.
        val report = errorReporter.createReportConfig(entry)
        val TAG = decode(295, 300, 7520) + entry.name + "]"
        val typeName = if (entry.type != null && entry.type == 1) decode(312, 319, 6957) else decode(319, 326, 8046)
        logDebug(decode(300, 312, 7494) + typeName + '\u300d', TAG)
        val networkLog = decode(326, 330, 868)
        // For type 1 entries the download runs only when the current network type equals
        // networkLog. Otherwise the entry fails with state -12, and because this returns before
        // the try, no report event is sent.
        if (entry.type == 1 && networkType != networkLog) {
            successCodes.add(1)
            report.setState(-12)
            cloudLogger.onError(entry.id!!, entry.name!!, report.getState(),
                IllegalStateException(
                    decode(330, 340, 4139) + networkType +
                            decode(340, 349, 6083) +
                            entry.name + decode(349, 363, 7755) +
                            decode(363, 381, 8191)
                ))
            return false
        }
        // set once the request has been handled without an exception
        var succeed = false
        try {
            // The request is built from configManager, httpClient, the report, the entry, appId
            // and the sync version; anything thrown from here on is added to the report.
            val response = ConfigRequestTask(
                configManager, httpClient,
                report, entry, appId, configProvider.syncVersion().toInt()
            ).download()
            val resultPrefix = decode(381, 386, 8371)
            if (response.isSuccess()) {
                logDebug(resultPrefix + response.configItem?.name + decode(386, 401, 8982) + response.message(), TAG)
                val typePrefix = decode(401, 407, 1873)
                // The id chooses the task: 2 removes, 1 replaces fully and 3 patches, while other
                // ids are only logged. Each task receives the same report that the finally block
                // checks.
                when (entry.id) {
                    2 -> {
                        logDebug(typePrefix + response.configItem?.name + decode(407, 417, 8432), TAG)
                        RemoveTask(configManager, response, report).execute()
                    }
                    1 -> {
                        logDebug(typePrefix + response.configItem?.name + decode(417, 427, 8545), TAG)
                        FullUpdateTask(
                            configManager, response, report
                        ).execute()
                    }
                    3 -> {
                        logDebug(typePrefix + response.configItem?.name + decode(427, 437, 8945), TAG)
                        PatchTask(configManager, response, report).execute()
                    }
                    else -> {
                        logDebug(decode(437, 443, 8551) + response.configItem?.name + decode(443, 449, 9522), TAG)
                    }
                }
            } else {
                // An unsuccessful response is only logged here. It still counts as handled, and
                // the report decides the result below.
                val key = response.configItem?.name
                logDebug(resultPrefix + key + decode(449, 458, 4536), TAG)
            }
            succeed = true
        } catch (t: Throwable) {
            report.addError(t)
        } finally {
            // The report overrides succeed, so even a handled response returns false when the
            // report is not successful. The network type is read again so that successCodes
            // reflects the state after the failure.
            if (!report.isSuccess()) {
                succeed = false
                cloudLogger.onError(entry.id!!, entry.name!!, report.getState(),
                    IllegalStateException(
                        value + entry.name + errors + report.getErrors()
                    )
                )
                val newNetworkType = NetworkUtils.networkType(context)
                logDebug(networkLogPrefix + entry.name!! + spaceLog + newNetworkType, TAG)
                if (newNetworkType == none)
                    successCodes.add(0)
                if (newNetworkType == networkLog && entry.type == 1)
                    successCodes.add(1)
            }
            // Runs for every download attempt, and null parameter values are sent as empty
            // strings.
            report.toParams(context)?.apply {
                errorReporter.reportEvent(context, sharedReport, reportKey, mapValues { it.value.orEmpty() })
            }
        }

        return succeed
    }

    companion object {
        /**
         * Holds the text used by decode as consecutive slices addressed by start and end offsets,
         * each slice read with its own key.
         */
        private val ENCODED = shortArrayOf(6065, 6076, 6055, 6038, 6074, 6075, 6067, 6076, 6066, 8518, 8517, 8525, 8525, 8527,
            8536, 7535, 7528, 7549, 7528, 7545, 7504, 7541, 7535, 7528, 7545, 7538, 7545, 7534, 7425, 7453, 7453, 7449,
            7466, 7429, 7424, 7436, 7431, 7453, 2783, 2764, 2779, 2783, 2806, 2769, 2765, 2762, 487, 476, 491, 506, 508,
            503, 478, 481, 482, 487, 493, 503, 4264, 4259, 4270, 4264, 4256, 4254, 4283, 4271, 4266, 4287, 4270, 4249,
            4270, 4282, 4286, 4270, 4280, 4287, 6810, 6784, 6798, 6791, 6792, 6813, 6812, 6811, 6796, 6818, 6796, 6800,
            4390, 4355, 4384, 4392, 4390, 4396, -31417, 27492, -29581, 18936, 20306, 17186, 9224, 23278, 23824, 21266,
            23744, -26492, 24252, 31688, -24659, 29070, -3604, -24659, 29070, -26983, 3715, 3727, 3716, 3717, 3776,
            3771, 1985, -1904, -26927, 30962, -24603, 1994, 2041, 2030, 2031, 2037, 2035, 2034, 1980, 1991, 552, -647,
            -30334, 27317, 26000, 22924, 23777, -27848, 32027, -26100, 25690, 22099, 26902, 31259, -652, -652, -28593,
            27588, 29077, 18870, 21456, 1912, 1909, 1841, 25863, 1841, -27044, 30847, -24728, 1906, 1918, 1909, 1908,
            1841, 1866, 6849, -6768, -28309, 29276, 32121, -29743, 26098, 20114, 18796, 16741, 17416, -29743, 26098,
            -32027, 31923, 20154, 29183, 25330, -6755, -6755, 9105, 9140, 9121, 9140, 9094, 9146, 9120, 9127, 9142,
            9136, -25705, 30132, -27997, 2810, -2624, 2226, -31899, 25808, 24658, 28535, 28262, 27938, 22888, -25205,
            2236, 2236, 2236, 2236, 2236, 8399, 8404, 8401, 8404, 8405, 8397, 8404, 6278, 6389, 6389, 6389, 6389, 6395,
            22224, -26714, 16874, -27138, 22109, 6391, 18312, 19094, 26506, 26119, 27245, 30938, -6207, 7024, 7039,
            7036, 7014, 7031, 6992, 7036, 7037, 7029, 7034, 7028, 6953, 6984, 9118, 9106, -18773, -22435, 27731, 17373,
            9106, -9048, 9183, 9175, 9153, 9153, 9171, 9173, 9175, 9119, 9100, 9106, 18477, -30373, 24343, -29949,
            22820, 22558, -26773, 31048, -24993, -1732, 8991, 8990, 8990, 8991, 8991, 145, 144, 144, 145, 144, 7460,
            7439, 7447, 7438, 7483, 30086, 31395, 25111, 25498, 28656, 32071, 7548, 7526, 16917, 20235, 21372, 11594,
            21992, 7034, 6980, 6987, 6980, 21798, -27568, 30823, 24639, 25010, 18473, 19585, 20837, -28653, 819, 813,
            802, 813, 20344, 16998, -25707, 18732, 28538, 28407, 27728, 18336, 4107, 4208, 6046, 6115, 22989, 22984,
            -26434, -31090, 26797, -28742, -5927, 7787, -27147, 24869, 24858, 24727, 25136, 18880, 7787, 7696, 7708,
            7682, 7693, 7682, 7702, 8159, 20978, 19654, -29006, 8159, 8147, -27640, 30527, 30746, 16556, 19890, -27583,
            24721, 24750, 24867, 8145, 8145, 8145, -19970, 24541, -18230, 8339, 8424, 9035, 27933, -21397, 19255,
            -18022, 16646, 29065, -9190, 18065, 28128, 22008, 31811, 27948, 9004, 9014, -29006, 21722, -27108, 30783,
            -24792, 1802, 8365, 8400, 32390, 31656, 17870, -24317, 17783, 28166, 22046, 32677, 8508, 8513, 32535, 31289,
            17503, -24430, 8513, 17425, 16911, 32754, 8876, 8913, 31145, 18383, -23806, 16675, 27655, 29172, 21535,
            32164, 17997, 22146, 22499, -20438, 24073, -18146, 9583, -9666, -21295, 30393, 31747, -22505, 4581, 4504,
            24499, -24891, 18569, -25443, 4502, 4502, 4502, 8917, 8898, 8916, 8919, 8904, 8905, 8916, 8898, 8839, 8900,
            8904, 8905, 8897, 8910, 8896, 8952, 8900, 8904, 8899, 8898, 8861, 6084, 6026, 6027, 6084, 6025, 6021, 6032,
            6023, 6028, 6084, 6038, 6017, 6037, 6033, 6017, 6039, 6032, 6084, 6023, 6027, 6026, 6018, 6029, 6019, 6075,
            6023, 6027, 6016, 6017, 6110, 8564, 8486, 8497, 8487, 8484, 8507, 8506, 8487, 8497, 8564, 8496, 8501, 8480,
            8501, 8558, 707, 733, 728, 728, 660, 727, 732, 721, 727, 735, 733, 730, 723, 660, 8752, 8711, 8723, 8727,
            8711, 8721, 8726, 3713, 3738, 3733, 3714, 3733, 3741, 3736, 3733, 3734, 3736, 3729, 3796, 3735, 3740, 3729,
            3735, 3743, 3745, 3716, 3728, 3733, 3712, 3729, 3796, 3750, 3729, 3717, 3713, 3729, 3719, 3712, 3800, 3796,
            3737, 3733, 3724, 3746, 3729, 3718, 3719, 3741, 3739, 3738, 3796, 3741, 3719, 3796, 3780, 8722, 8741, 8753,
            8757, 8741, 8755, 8756, 2164, 2168, 2169, 2161, 2174, 2160, 2103, 2146, 2151, 2163, 2166, 2147, 2162, 2103,
            2171, 2174, 2148, 2147, 2103, 2174, 2148, 2103, 2162, 2170, 2151, 2147, 2158, 2107, 2103, 2169, 2162, 2162,
            2163, 2103, 2169, 2168, 2147, 2103, 2147, 2168, 2103, 2151, 2146, 2171, 2171, 2103, 2169, 2162, 2144, 2103,
            2164, 2168, 2169, 2161, 2174, 2160, 2148, 3176, 3167, 3147, 3151, 3167, 3145, 3150, 1687, 1664, 1684, 1680,
            1664, 1686, 1681, 1733, 1667, 1668, 1676, 1673, 1664, 1665, 1737, 1733, 1664, 1687, 1687, 1674, 1687, 1702,
            1674, 1665, 1664, 1733, 1676, 1686, 1733, 4394, 4388, 4468, 4456, 4449, 4453, 4471, 4449, 4388, 4455, 4460,
            4449, 4455, 4463, 4388, 4458, 4449, 4464, 4467, 4459, 4470, 4463, 4388, 4392, 4388, 4470, 4449, 4469, 4465,
            4449, 4471, 4464, 4388, 4468, 4453, 4470, 4453, 4457, 4471, 4388, 4459, 4470, 4388, 4471, 4449, 4470, 4466,
            4449, 4470, 4388, 4470, 4449, 4471, 4468, 4459, 4458, 4471, 4449, 8215, 8224, 8244, 8240, 8224, 8246, 8241,
            6385, 6394, 6391, 6385, 6393, 6343, 6370, 6390, 6387, 6374, 6391, 6336, 6391, 6371, 6375, 6391, 6369, 6374,
            6322, 6388, 6387, 6395, 6398, 6391, 6390, 6334, 6322, 6368, 6391, 6387, 6369, 6397, 6396, 6322, 6395, 6369,
            6322, 3413, 3426, 3446, 3442, 3426, 3444, 3443, 1586, 1589, 1568, 1587, 1589, 1633, 1573, 1582, 1590, 1583,
            1581, 1582, 1568, 1573, 1633, 1538, 1582, 1583, 1575, 1576, 1574, 1544, 1589, 1572, 1580, 1659, 1633, 2830,
            2853, 2877, 2852, 2833, 5759, 5752, 5741, 5758, 5752, 5676, 5736, 5737, 5728, 5737, 5752, 5737, 5676, 5728,
            5731, 5743, 5741, 5728, 5676, 5711, 5731, 5730, 5738, 5733, 5739, 5701, 5752, 5737, 5729, 5686, 5676, 5661,
            5682, 5691, 5695, 5680, 4469, 4452, 4465, 4461, 6254, 6261, 6266, 6253, 6266, 6258, 6263, 6266, 6265, 6263,
            6270, 6203, 6262, 6260, 6271, 6254, 6263, 6270, 6203, 6252, 6266, 6248, 6203, 6269, 6260, 6254, 6261, 6271,
            6203, 8922, 8949, 8956, 8952, 8951, 16660, 18154, 18664, 17734, 24626, -31657, 27252, -5610, -31657, 27252,
            -29341, 5497, 5493, 5502, 5503, 5434, 5441, 2451, -2366, -32199, 24846, 28203, 21047, 22362, -26493, 30368,
            -28233, 28641, 24040, 25261, 29088, -2353, -2353, 9315, 9286, 9299, 9286, 9332, 9288, 9298, 9301, 9284,
            9282, 7188, 7192, 7193, 7185, 7198, 7184, 7230, 7187, 8814, 8802, 8803, 8825, 8808, 8821, 8825, 6276, 6282,
            6294, 6307, 6278, 6300, 6299)

        // Rebuilds a string stored XOR-ed with the given key in ENCODED.
        private fun decode(start: Int, end: Int, key: Int): String {
            // The result length is end - start; start must not exceed end, and end must not exceed
            // ENCODED.size, or this throws.
            val chars = CharArray(end - start)
            for (index in 0 until end - start) {
                // toInt sign-extends negative shorts and toChar keeps only the low 16 bits, so
                // stored values below zero can yield chars above 0x7FFF.
                chars[index] = (ENCODED[start + index].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }
}
