/*
 * Implements ConfigProvider with little state: setup keeps the CloudConfig, which is used only for
 * logging, and a count of sync calls serves as the version. setLastSync stores the time and
 * increments the count. clear resets only the count, and syncVersion returns it as text.
 */
package com.heytap.nearx.cloudconfig.task

import android.content.Context
import com.heytap.nearx.cloudconfig.CloudConfig

/**
 * Config task
 */
class ConfigTask : ConfigProvider {
    /**
     * Stays null until setup runs, so nothing is logged before then.
     */
    private var configCore: CloudConfig? = null

    private var lastSync: String = ""
    /**
     * Counts setLastSync calls since creation or since the last clear.
     */
    private var syncCount: Int = 0


    private fun decrypt(from: Int, to: Int, key: Int): String {
        val cs = CharArray(to - from)
        for (i in 0 until to - from) {
            cs[i] = (encodedStrings[from + i].toInt() xor key).toChar()
        }
        return String(cs)
    }

    private val encodedStrings = shortArrayOf(620, 611, 608, 634, 619, 588, 608, 609, 617, 614, 616, 588, 635, 637, 611, 8457, 8453, 8452, 8478, 8463, 8466, 8478, 106, 102, 119, 6737, 6724, 6722, 526, 559, 556, 555, 575, 550, 574, 536, 559, 574, 568, 563, 538, 549, 550, 547, 553, 563, 542, 523, 525, 2316, 2331, 2319, 2315, 2331, 2317, 2314, 2398, 2328, 2335, 2327, 2322, 2331, 2330, 2384, 2384, 2384, 2384, 2384, 2330, 2331, 2328, 2335, 2315, 2322, 2314, 2398, 2318, 2321, 2322, 2327, 2333, 2311, 2398, 2333, 2335, 2314, 2333, 2326)

    override fun setup(config: CloudConfig, context: Context, args: Map<String, String>) {
        this.configCore = config
    }

    override fun init() {

    }


    /**
     * A fixed value that does not depend on the setup args.
     */
    override fun getInterval(): Long {
        return 30000
    }

    override fun onConfigChanged(moduleId: String) {
        configCore?.logger()?.debug(decrypt(28, 49, 586), decrypt(49, 88, 2430))
    }

    /**
     * lastSync keeps its value; only the version restarts.
     */
    override fun clear() {
        syncCount = 0
    }

    override fun setLastSync(time: String) {
        lastSync = time
        syncCount++
    }

    /**
     * Example: three setLastSync calls give "3"; after clear it returns "0".
     */
    override fun syncVersion(): String = syncCount.toString()
}
