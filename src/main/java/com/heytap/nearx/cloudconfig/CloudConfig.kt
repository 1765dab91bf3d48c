package com.heytap.nearx.cloudconfig

import android.content.Context
import com.heytap.cache.Logger
import com.heytap.nearx.cloudconfig.a.ConfigHost
import com.heytap.nearx.cloudconfig.a.NetworkListener
import com.heytap.nearx.cloudconfig.a.StatisticHandler
import com.heytap.nearx.cloudconfig.sync.ConfigStore
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The cloud-config host: the app context, the logger, the country code the app set (empty:
 * found from the device), the components the host hands in (the HTTP client, the config source,
 * the sync record, a statistic handler) by type, and whether it runs against the test
 * environment. The config stores made for it are checked when [checkUpdate] runs and hear each
 * network change.
 */
class CloudConfig @JvmOverloads constructor(
    private val context: Context,
    private val logger: Logger,
    private val countryCode: String = "",
    private val components: Map<Class<*>, Any> = emptyMap(),
    private val testEnv: Boolean = false
) : ConfigHost {
    private val stores = CopyOnWriteArrayList<ConfigStore>()

    internal fun addStore(store: ConfigStore) {
        stores.add(store)
    }

    /** Requests every store's pending and whitelisted configs; true when any request was queued. */
    fun checkUpdate(force: Boolean): Boolean {
        logger.debug(TAG, "check update, force=$force")
        return stores.map { it.requestKeys(context, emptyList()) }.any { it }
    }

    fun networkListener(): NetworkListener =
        NetworkListener { type -> stores.forEach { it.dispatcher().onKeyUpdated(type) } }

    fun context(): Context = context

    fun logger(): Logger = logger

    fun countryCode(): String = countryCode

    fun <T> component(type: Class<T>): T? = components[type]?.let { type.cast(it) }

    fun isTestEnv(): Boolean = testEnv

    fun reportError(message: String, e: Throwable) {
        logger.error(TAG, message, e)
    }

    /** Hands a sync report's parameters to the statistic handler under its category and action. */
    fun reportEvent(context: Context, category: String, action: String, params: Map<String, String>) {
        component(StatisticHandler::class.java)?.report(context, EVENT_TYPE, category, action, params)
    }

    fun onConfigResult(configType: Int, configId: String, result: Int) {
        logger.debug(TAG, "config $configId (type $configType) result $result")
    }

    companion object {
        private const val TAG = "CloudConfig"
        private const val EVENT_TYPE = 1006
    }
}
