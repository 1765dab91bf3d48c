/*
 * Keeps one app's cloud configs in step with the server and reports their status. Responses handed
 * to syncConfigs are whitelisted, parsed one by one, and run through a full-update, remove or
 * patch task chosen by config type. The items that succeed go to the shared
 * ConfigStatusDispatcher, and the configs stored in the manager are then passed to the caller's
 * callback. requestConfig and requestKeys start network syncs through a ConfigSync that is built
 * on first use, and failPending ends every key the dispatcher still holds with an error. Instances
 * come only from create, which also registers the store with its CloudConfig.
 */
package com.heytap.nearx.cloudconfig.sync

import android.content.Context
import com.heytap.env.TestEnv
import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.a.ConfigCallback
import com.heytap.nearx.cloudconfig.a.ConfigSource
import com.heytap.nearx.cloudconfig.api.PatchableStore
import com.heytap.nearx.cloudconfig.a.ResponseItem
import com.heytap.nearx.cloudconfig.sync.task.FullUpdateTask
import com.heytap.nearx.cloudconfig.sync.task.PatchTask
import com.heytap.nearx.cloudconfig.sync.task.RemoveTask
import com.heytap.nearx.cloudconfig.sync.task.ResponseParser
import com.heytap.nearx.cloudconfig.sync.task.Whitelist
import com.heytap.nearx.cloudconfig.bean.ConfigEntry
import com.heytap.nearx.cloudconfig.bean.ConfigItem
import com.heytap.nearx.cloudconfig.bean.ProductVersionInfo
import com.heytap.nearx.cloudconfig.c.DeviceInfo
import com.heytap.nearx.cloudconfig.cache.ConfigStatusDispatcher
import com.heytap.nearx.cloudconfig.pattern.ReportConfig
import com.heytap.nearx.cloudconfig.task.ConfigProvider
import com.heytap.nearx.http.HttpClient
import java.io.ByteArrayInputStream
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Internal store with synchronization logic.
 * Parses cloud-config responses, runs the matching update tasks and reports the
 * results to [ConfigStatusDispatcher].
 */
internal class ConfigStore private constructor(
    private val cloudConfig: CloudConfig,
    private val appId: String,
    private val configType: Int,
    private val manager: ConfigManager,
    private val deviceInfo: DeviceInfo
) : ConfigCallback<ConfigItem>, ErrorReporter {

    /**
     * decode reads a range from STRING_DATA or REPORT_TAG_DATA and XORs each short with a per-call
     * key, so the text of every log line, tag and error message is built at run time from these
     * arrays.
     */
    companion object {
        private val STRING_DATA = shortArrayOf(
            7094, 7059, 7046, 7059, 7073, 7069, 7047, 7040, 7057, 7063, 1163, 1209, 1209, 1199,
            1214, 8548, 8574, 8560, 8569, 8566, 8547, 8546, 8549, 8562, 8540, 8562, 8558, 8511, 8510, 2076, 2111, 2099,
            2097, 2108, 2160, 2085, 2110, 2090, 2105, 2080, 2160, 2067, 2111, 2110, 2102, 2105, 2103, 2073, 2084, 2101,
            2109, 2059, 1027, 1150, 1087, 1072, 1082, 1150, 1085, 1073, 1070, 1063, 1150, 1066, 1073, 1150, 1028, 1079,
            1070, 1048, 1079, 1074, 1083, 1150, 1082, 1079, 1068, 1124, 1150, 756, 649, 712, 711, 717, 649, 714, 710,
            729, 720, 649, 733, 710, 649, 719, 704, 709, 716, 649, 717, 704, 731, 659, 649, 578, 575, 638, 625, 635,
            575, 636, 624, 623, 614, 575, 619, 624, 575, 635, 638, 619, 638, 637, 638, 620, 634, 575, 635, 630, 621,
            549, 575, 1970, 1937, 1949, 1951, 1938, 2014, 1981, 1937, 1936, 1944, 1943, 1945, 1975, 1930, 1947, 1939,
            1957, 9881, 9956, 9960, 5599, 5515, 5534, 5516, 5524, 5553, 5534, 5522, 5530, 5573, 5555, 5520, 5532, 5534,
            5523, 5548, 5520, 5514, 5517, 5532, 5530, 5564, 5523, 5520, 5514, 5531, 5547, 5534, 5516, 5524, 5599, 5532,
            5527, 5530, 5532, 5524, 5561, 5526, 5523, 5530, 5561, 5534, 5526, 5523, 5530, 5531, 8614, 8618, 8629, 8636,
            8677, 8609, 8608, 8611, 8612, 8624, 8617, 8625, 8677, 8612, 8630, 8630, 8608, 8625, 8582, 8618, 8619, 8611,
            8620, 8610, 8630, 8677, 8611, 8612, 8620, 8617, 8608, 8609, 8703, 8677, 7589, 7552, 7573, 7552, 7602, 7566,
            7572, 7571, 7554, 7556, 6130, 6133, 6112, 6131, 6133, 6049, 6114, 6121, 6116, 6114, 6122, 6126, 6132, 6133,
            6049, 6125, 6126, 6114, 6112, 6125, 6049, 6114, 6126, 6127, 6119, 6120, 6118, 6087, 6120, 6125, 6116, 6130,
            6049, 6112, 6127, 6117, 6049, 6117, 6126, 6049, 6124, 6116, 6131, 6118, 6116, 6049, 6134, 6121, 6116, 6127,
            6049, 6117, 6132, 6129, 6125, 6120, 6114, 6112, 6133, 6116, 6117, 6063, 394, 385, 396, 394, 386, 444, 409,
            397, 392, 413, 396, 443, 396, 408, 412, 396, 410, 413, 457, 399, 392, 384, 389, 396, 397, 453, 457, 411,
            396, 392, 410, 390, 391, 457, 384, 410, 457, 4697, 4718, 4730, 4734, 4718, 4728, 4735, 6653, 6634, 6633,
            6653, 6634, 6652, 6631, 6575, 6627, 6624, 6636, 6638, 6627, 6575, 6636, 6624, 6625, 6633, 6630, 6632, 6652,
            6575, 6638, 6625, 6635, 6575, 6625, 6634, 6648, 6604, 6624, 6625, 6633, 6630, 6632, 6595, 6630, 6652, 6651,
            6575, 6630, 6652, 6575, 1225, 1226, 1231, 1219, 1225, 1226, 1227, 1225, 1226, 1228, 1226, 1229, 1224, 1179,
            1218, 1228, 1230, 1218, 1177, 1183, 1225, 1182, 1226, 1224, 1226, 1227, 1226, 1228, 1226, 1218, 1224, 1179,
            1218, 1228, 1230, 1218, 1177, 1183, 1225, 1182, 1226, 1225, 1226, 1227, 1226, 1229, 1226, 1225, 1230, 1224,
            1226, 1226, 1226, 1230, 1231, 1218, 1177, 1176, 1218, 1180, 1224, 1180, 1227, 1228, 1183, 1176, 1225, 1231,
            1228, 1228, 1230, 1225, 1176, 1219, 1176, 1177, 1229, 1176, 1229, 1224, 1231, 1227, 1226, 1219, 1227, 1182,
            1177, 1228, 1224, 1182, 1230, 1226, 1176, 1183, 1176, 1183, 1228, 1182, 1179, 1183, 1182, 1177, 1226, 1231,
            1229, 1224, 1180, 1219, 1225, 1180, 1179, 1179, 1183, 1183, 1179, 1179, 1225, 1226, 1182, 1226, 1219, 1229,
            1224, 1229, 1231, 1228, 1182, 1179, 1183, 1230, 1183, 1227, 1218, 1227, 1179, 1230, 1231, 1226, 1183, 1227,
            1219, 1231, 1183, 1225, 1177, 1230, 1227, 1179, 1183, 1177, 1182, 1179, 1180, 1182, 1177, 1176, 1219, 1176,
            1180, 1183, 1180, 1219, 1229, 1225, 1219, 1230, 1224, 1229, 1183, 1182, 1183, 1176, 1231, 1183, 1183, 1177,
            1218, 1182, 1225, 1219, 1182, 1179, 2539, 2535, 2534, 2542, 2529, 2543, 2497, 2556, 2541, 2533, 6448, 6460,
            6461, 6439, 6454, 6443, 6439, 1130, 1128, 1149, 1132, 1134, 1126, 1147, 1136, 1088, 1133, 9252, 9271, 9252,
            9263, 9269, 9224, 9253, 1124, 1128, 1145, 8379, 8375, 8374, 8364, 8381, 8352, 8364, 159, 147, 146, 154, 149,
            155, 181, 152, 3226, 3213, 3225, 3229, 3213, 3227, 3228, 3272, 3211, 3207, 3206, 3214, 3201, 3215, 3227,
            3272, 3214, 3209, 3201, 3204, 3213, 3212, 3272, 3251, 3228, 3201, 3205, 3213, 3233, 3206, 3228, 3213, 3226,
            3230, 3209, 3204, 3272, 3207, 3226, 3272, 3206, 3213, 3228, 3231, 3207, 3226, 3203, 3272, 3261, 3227, 3213,
            3204, 3213, 3227, 3227, 3253, 3272, 3231, 3200, 3213, 3206, 3272, 3211, 3200, 3213, 3211, 3203, 3201, 3206,
            3215, 3272, 3229, 3224, 3212, 3209, 3228, 3213, 3270, 3270, 8912, 8924, 8925, 8903, 8918, 8907, 8903, 8398,
            8397, 8385, 8387, 8398, 8417, 8397, 8396, 8388, 8395, 8389, 8401, 2552, 2553, 2554, 2557, 2537, 2544, 2536,
            2527, 2547, 2546, 2554, 2549, 2555, 2543, 1342, 1340, 1329, 1329, 1343, 1340, 1342, 1334, 5827, 5844, 5826,
            5828, 5853, 5829, 4568, 4564, 4565, 4573, 4562, 4572, 4594, 4575, 4718, 4720, 4708, 7304, 7316, 7310, 7315,
            7307, 7325, 7326, 7312, 7321, 765, 9108, 9109, 9179, 9112, 9108, 9109, 9117, 9106, 9116, 9179, 9151, 9114,
            9103, 9114, 9179, 9111, 9108, 9114, 9119, 9118, 9119, 9179, 9117, 9114, 9106, 9111, 9102, 9097, 9118, 9153,
            9179, 5356, 5344, 5345, 5353, 5350, 5352, 5315, 5350, 5372, 5371, 6349, 6337, 6336, 6362, 6347, 6358, 6362,
            9959, 9961, 9973, 9920, 9957, 9983, 9976, 8212, 8201, 2115, 2132, 2112, 2116, 2132, 2114, 2117, 2065, 2130,
            2142, 2143, 2135, 2136, 2134, 2114, 2065, 2135, 2128, 2136, 2141, 2132, 2133, 2065, 2154, 2117, 2136, 2140,
            2132, 2168, 2143, 2117, 2132, 2115, 2119, 2128, 2141, 2065, 2142, 2115, 2065, 2143, 2132, 2117, 2118, 2142,
            2115, 2138, 2065, 2148, 2114, 2132, 2141, 2132, 2114, 2114, 2156, 2065, 2118, 2137, 2132, 2143, 2065, 2130,
            2137, 2132, 2130, 2138, 2136, 2143, 2134, 2065, 2116, 2113, 2133, 2128, 2117, 2132, 2079, 2079
        )

        private val REPORT_TAG_DATA = shortArrayOf(4320, 4349, 9413, 9424, 9410, 9434)

        /**
         * Decodes the XOR-masked characters of [data] between [start] and [end].
         */
        private fun decode(start: Int, end: Int, key: Int, data: ShortArray = STRING_DATA): String {
            // The result length is end minus start, so decode(0, 10, 7154) yields a 10-character
            // string and an end equal to start yields an empty one.
            val chars = CharArray(end - start)
            for (index in 0 until end - start) {
                chars[index] = (data[start + index].toInt() xor key).toChar()
            }
            return String(chars)
        }

        /**
         * The store is registered with cloudConfig before it is returned, so a caller can never
         * hold an unregistered instance.
         */
        fun create(
            cloudConfig: CloudConfig,
            appId: String,
            configType: Int,
            manager: ConfigManager,
            deviceInfo: DeviceInfo
        ) = ConfigStore(
            cloudConfig = cloudConfig,
            appId = appId,
            configType = configType,
            manager = manager,
            deviceInfo = deviceInfo
        ).also { cloudConfig.addStore(it) }
    }

    private var version = manager.version()

    /**
     * This single dispatcher is shared by parsing, requests, failPending and dispatcher(), and
     * entryFor takes its entries from it.
     */
    private val statusDispatcher =
        ConfigStatusDispatcher(this, manager, cloudConfig.logger())

    /**
     * ConfigSync is built on the first sync() call, not at construction. The HttpClient,
     * ConfigSource and ConfigProvider components must already be registered, or the `!!` throws.
     * Kotlin's lazy does not cache a failed initializer, so a later call tries again.
     */
    private val syncLazy = lazy {
        // The same HttpClient instance is given both to ConfigSync and to its ConfigFetcher.
        val httpClient = cloudConfig.component(HttpClient::class.java)!!
        ConfigSync(
            manager,
            cloudConfig.logger(),
            dispatcher(),
            httpClient,
            cloudConfig.component(ConfigSource::class.java)!!,
            cloudConfig.component(ConfigProvider::class.java)!!,
            ConfigFetcher(
                httpClient,
                cloudConfig.logger(),
                appId,
                deviceInfo
            ),
            signatureKey(),
            this
        )
    }

    private fun sync(): ConfigSync = syncLazy.value

    /**
     * Throws a NullPointerException if the dispatcher returns no entry for the key.
     */
    private fun entryFor(cfgKey: String): ConfigEntry = statusDispatcher.getOrCreateEntry(cfgKey)!!

    /**
     * Writes [message] to the cloud config logger under [tag].
     */
    private fun log(message: Any, tag: String = decode(0, 10, 7154)) {
        // The message goes through toString, so exceptions, lists and results can be logged
        // directly.
        cloudConfig.logger().debug(tag, message.toString())
    }

    fun dispatcher(): ConfigStatusDispatcher = statusDispatcher

    /**
     * Handle multi-task response.
     * ## Step One:
     * Parse each response and skip the invalid ones
     * ## Step two:
     * Run the task matching the config type (1, 2 or 3)
     * ## Step three:
     * Collect the parsed config items; failures are logged and reported
     */
    private fun parseResponses(context: Context, responses: List<ResponseItem>): List<ConfigItem> {
        // The tag is decoded once and reused for every log line of this batch.
        val cfgTag = decode(10, 15, 1226)
        val syncResults = CopyOnWriteArrayList<ConfigItem>()
        // The try sits inside the loop, so a response that throws is logged and reported while the
        // remaining responses are still processed.
        responses.forEach { response ->
            try {
                val byteArray = ByteArrayInputStream(response.body())
                // The parser checks the body against signatureKey() and looks up or creates each
                // config's status entry through entryFor.
                val syncResult =
                    ResponseParser(
                        manager,
                        byteArray,
                        signatureKey()
                    ) { configId ->
                        entryFor(configId)
                    }.parse()
                // An unsuccessful result is only logged; it runs no task, is not reported as an
                // error and is not added to the returned list.
                if (!syncResult.isSuccess()) {
                    log(
                        decode(131, 148, 2046) + syncResult.config()?.configId() +
                            decode(148, 151, 9924) + syncResult + decode(151, 197, 5631),
                        cfgTag
                    )
                    // Acts as a continue for this response.
                    return@forEach
                }
                val taskPrefix = decode(29, 52, 2128)
                // A success result without a config throws here and is handled by the catch. Types
                // other than 1, 2 and 3 run no task but still reach the add below.
                when (syncResult.config()!!.configType()) {
                    1 -> {
                        log(
                            taskPrefix + syncResult.config()?.configId() + decode(103, 131, 543) + syncResult,
                            cfgTag
                        )
                        FullUpdateTask(manager, syncResult, null).execute()
                    }
                    2 -> {
                        log(
                            taskPrefix + syncResult.config()?.configId() + decode(79, 103, 681) + syncResult,
                            cfgTag
                        )
                        RemoveTask(manager, syncResult, null).execute()
                    }
                    3 -> {
                        log(
                            taskPrefix + syncResult.config()?.configId() + decode(52, 79, 1118) + syncResult,
                            cfgTag
                        )
                        // If manager is not a PatchableStore, the cast throws a
                        // ClassCastException, which the catch logs and reports, and the item is
                        // left out.
                        PatchTask(manager as PatchableStore, syncResult, null).execute()
                    }
                }
                // Items are added only after their task finished without throwing, in response
                // order.
                syncResults.add(syncResult.config()!!)
            } catch (e: Exception) {
                log(decode(197, 231, 8645) + e, cfgTag)
                // The exception message is used when present, otherwise the same decoded text that
                // was logged.
                cloudConfig.reportError(e.message ?: decode(197, 231, 8645), e)
            }
        }
        return syncResults
    }

    private fun loadStoredConfigs(): List<ConfigItem> {
        val cfgTag = decode(231, 241, 7649)
        log(decode(241, 303, 6017), cfgTag)
        // A failed load is logged and reported, and yields an empty list so that syncConfigs still
        // reaches its callback.
        return try {
            manager.loadConfigs()
        } catch (e: Exception) {
            log(decode(303, 340, 489) + e, decode(340, 347, 4619))
            cloudConfig.reportError(e.message ?: "", e)
            CopyOnWriteArrayList<ConfigItem>()
        }.also { storeConfigs ->
            log(decode(347, 390, 6543) + storeConfigs, cfgTag)
        }
    }

    /**
     * Signature key: the test environment supplies its own, otherwise the built-in key is used.
     */
    private fun signatureKey(): String {
        // Test environments take their key from TestEnv. Otherwise the key is the 182 characters
        // decoded from positions 390 to 572.
        return if (cloudConfig.isTestEnv()) {
            TestEnv.cloudConfigSignatureKey()
        } else {
            decode(390, 572, 1274)
        }
    }

    override fun createReportConfig(info: ProductVersionInfo): ReportConfig {
        // Inside with(info), productId(), id and version() are read from info. Messages from the
        // report config are logged under the 4-character tag decoded from REPORT_TAG_DATA.
        with(info) {
            // A null productId, id or version throws a NullPointerException before any config is
            // built.
            return ReportConfig.create(
                configType,
                appId,
                productId()!!,
                id!!,
                version()!!,
                deviceInfo.package_name,
                deviceInfo.toMap(),
                cloudConfig,
                dispatcher()
            ) { msg -> log(msg, decode(2, 6, 9361, REPORT_TAG_DATA)) }
        }
    }

    override fun reportEvent(context: Context, appID: String, appVersion: String, extraParams: Map<String, String>) {
        cloudConfig.reportEvent(context, appID, appVersion, extraParams)
    }

    override fun onConfigChanged(entityDat: ConfigItem) {
        // Forwards the changed item's id, version and type to ConfigSync, creating it if this is
        // the first use.
        sync().onDownloadFinished(entityDat.configId(), entityDat.version(), entityDat.configType())
    }

    fun onConfigResult(configId: String, configType: Int, result: Int) {
        // CloudConfig takes the config type before the config id, the reverse of this method's
        // parameter order.
        cloudConfig.onConfigResult(configType, configId, result)
    }

    override fun reportError(configId: String, e: Throwable) {
        cloudConfig.reportError(configId, e)
    }

    override fun onFailure(e: Throwable) {
        // Logged under the default tag of log.
        log(decode(771, 802, 9211) + e)
    }

    /**
     * Request for config data
     * @param productId the product ID of cloud config
     * @param immediately true request immediately, otherwise the request fails in the status dispatcher
     */
    fun requestConfig(context: Context, productId: String, immediately: Boolean) {
        // A request is made only when the manager has no positive version for the product and the
        // product is not in the shared whitelist. For example, a product at version 3, or any
        // whitelisted one, returns without doing anything.
        if (manager.versionOf(productId) <= 0 &&
            !Whitelist.shared.codes().contains(productId)
        ) {
            // Without immediately, a missing product is failed at once with code -4 instead of
            // being fetched.
            if (!immediately) {
                statusDispatcher.onError(
                    0,
                    productId,
                    -4,
                    IllegalStateException(decode(624, 703, 3304))
                )
                return
            }

            // Syncs just this one product.
            sync().sync(context, listOf(productId))
        }
    }

    /**
     * Handles the responses of a sync.
     * Registers the product ids, parses the responses and passes the results to [statusDispatcher].
     * Finally hands the stored configs to [callback].
     */
    fun syncConfigs(
        context: Context,
        responses: List<ResponseItem>,
        productIds: List<String>,
        callback: (storedConfigs: List<ConfigItem>, callback: () -> Unit) -> Unit
    ) {
        // The ids are added to the dispatcher's whitelist before any response is parsed.
        statusDispatcher.addToWhitelist(productIds)

        val syncResults = parseResponses(context, responses)

        // Only items whose task completed reach the dispatcher; skipped and failed responses do
        // not.
        statusDispatcher.onBatchRequested(syncResults)

        // Stored configs are loaded after the tasks ran, so they include this batch's changes.
        val storedConfigs = loadStoredConfigs()

        val storeCallback = StoreCallback(
            storedConfigs,
            this,
            callback
        )

        // The callback receives the stored list and a StoreCallback built from that same list,
        // this store and the callback itself.
        callback.invoke(storedConfigs, storeCallback)
    }

    /**
     * Passes the config ids to the status dispatcher.
     */
    fun addToWhitelist(configIds: List<String>) {
        statusDispatcher.addToWhitelist(configIds)
    }

    /**
     * Request for the configs identified by [productIds] together with the pending keys
     * @return false when there is nothing to request
     */
    fun requestKeys(context: Context, productIds: List<String>): Boolean {
        // The requested ids come first, then the dispatcher's pending keys. Given ["a","b"] and
        // pending ["b","c"], distinct() sends ["a","b","c"]. When both are empty, false is
        // returned and ConfigSync is never created.
        val allRequests = mutableListOf<String>().apply {
            addAll(productIds)
            addAll(statusDispatcher.getKeys())
        }
        return if (allRequests.isEmpty()) false else sync()
            .sync(context, allRequests.distinct())
    }

    /**
     * Fail all config products that are still pending in the status dispatcher.
     */
    fun failPending() {
        // Locks on this store, so two failPending calls on the same instance cannot interleave.
        // The pending keys are read once inside the lock.
        synchronized(this) {
            val requests = statusDispatcher.getKeys()
            // Each pending key gets an error with code -4, the same code requestConfig uses when
            // it refuses a request.
            requests.forEach { productId ->
                statusDispatcher.onError(
                    0,
                    productId,
                    -4,
                    IllegalStateException(decode(828, 907, 2097))
                )
            }
        }
    }
}
