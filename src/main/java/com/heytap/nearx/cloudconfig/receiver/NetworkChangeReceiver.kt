/*
 * Listens for a network broadcast, tells the CloudConfig network listener about each one, and
 * debounces config updates. Each new network type is recorded in lastNetwork, and a single shared
 * Runnable is rescheduled for ten seconds later. When it fires, it checks the network again and
 * acts only if the type still matches lastNetwork. handleNetworkChange then uses
 * ConfigManager.networkMode() to decide whether that type triggers config.checkUpdate(true).
 */
package com.heytap.nearx.cloudconfig.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.cloudconfig.a.Constants
import com.heytap.nearx.cloudconfig.c.NetworkUtils
import com.heytap.nearx.cloudconfig.sync.ConfigManager

/**
 * <p>
 * A Description phone network change receiver
 * </p>
 */
class NetworkChangeReceiver(private val config: CloudConfig,
                            private val networkState: ConfigManager) : BroadcastReceiver() {
    /**
     * Starts at Constants.label, so the first broadcast reporting a different type schedules a
     * check.
     */
    private var lastNetwork = Constants.label
    /**
     * Handler() binds to the Looper of the thread that first touches it, here the onReceive
     * thread.
     */
    private val handler by lazy { Handler() }
    /**
     * One shared instance, so removeCallbacks can cancel a pending check before a new one is
     * posted.
     */
    private val checkTask = object : Runnable {
        private val encodedStrings = shortArrayOf(-24170, -24131, -24148, -24181, -24148, -24135, -24148, -24131, -24165, -24144, -24135, -24138, -24129, -24131, -24182, -24131, -24133, -24131, -24143, -24146, -24131, -24150, -15033, -441, 5238, -12353, -13931, -484, -15134, -13828, -6944, -6803, -5881, -1104)

        private fun decrypt(from: Int, to: Int, key: Int): String {
            val cs = CharArray(to - from)
            for (i in 0 until to - from) {
                cs[i] = (encodedStrings[from + i].toInt() xor key).toChar()
            }
            return String(cs)
        }

        override fun run() {
            // The !! throws if config has no context at the moment the delayed task runs.
            val networkType2 = NetworkUtils.AppInfo2.getNetworkType(config.context()!!)
            // A type that changed during the delay is ignored here; the broadcast for that change
            // has already posted its own check.
            if (lastNetwork == networkType2) {
                config.logger().debug(decrypt(0, 22, -24104), decrypt(22, 34, -25679))
                handleNetworkChange(networkType2)
            }
        }
    }

    private fun decrypt(from: Int, to: Int, key: Int): String {
        val cs = CharArray(to - from)
        for (i in 0 until to - from) {
            cs[i] = (encodedStrings[from + i].toInt() xor key).toChar()
        }
        return String(cs)
    }

    private val encodedStrings = shortArrayOf(7580, 7571, 7568, 7562, 7579, 7612, 7568, 7569, 7577, 7574, 7576, 7612, 7563, 7565, 7571, 3447, 3450, 3425, 3408, 3452, 3453, 3445, 3450, 3444, 1702, 1749, 1749, 1749, 23035, 24368, 24591, 25419, 16756, 19562, 24950, 24827, 30931, 31639, 25180, 18860, -7875, 851, 888, 873, 846, 873, 892, 873, 888, 862, 885, 892, 883, 890, 888, 847, 888, 894, 888, 884, 875, 888, 879, 707, 733, 722, 733, -31534, 27377, -29210, -25055, 27377, 23386, 5576, 5590, 5593, 5590, 26409, 30110, 23444, -25886, 5553, 5553, 5553, 5553, 5553, 18328, 30461, 5572, 2876, 2855, 2850, 2855, 2854, 2878, 2855, -19517, 24032, -17673, -22224, 24032, 29670, 24031, 23634, 20536, 17039, 27781, -21005, 8864, 8864, 8864, 8864, 8864, 28809, 16876, 8917, 2888, 2915, 2930, 2901, 2930, 2919, 2930, 2915, 2885, 2926, 2919, 2920, 2913, 2915, 2900, 2915, 2917, 2915, 2927, 2928, 2915, 2932, 30473, 30478, 30484, 30469, 30478, 30484, 20854, 20857, 20851, 20837, 20856, 20862, 20851, 20793, 20857, 20850, 20835, 20793, 20852, 20856, 20857, 20857, 20793, 20820, 20824, 20825, 20825, 20818, 20820, 20803, 20830, 20801, 20830, 20803, 20814, 20808, 20820, 20831, 20822, 20825, 20816, 20818, 27671, 27708, 27693, 27658, 27693, 27704, 27693, 27708, 27674, 27697, 27704, 27703, 27710, 27708, 27659, 27708, 27706, 27708, 27696, 27695, 27708, 27691, 7091, 14670, 16210, 4659, 5054, 16058, 15988)

    /**
     * 处理网络变化
     */
    private fun handleNetworkChange(networkType: String) {
        // Mode 0 updates on any type except one; mode 1 updates only on one type; other values
        // only log.
        val mode = networkState.networkMode()
        if (mode == 0) {
            // A match with this one type skips the update in mode 0.
            if (networkType != decrypt(89, 96, 2921)) {
                config.logger().debug(decrypt(116, 138, 2822), decrypt(96, 116, 8846) + networkType + decrypt(24, 32, 1787))
                config.checkUpdate(true)
            }
        } else if (mode == 1) {
            // The opposite rule: any type that differs returns without an update.
            if (networkType != decrypt(63, 67, 660)) {
                return
            }
            config.logger().debug(decrypt(116, 138, 2822), decrypt(67, 89, 5535) + networkType + decrypt(24, 32, 1787))
            config.checkUpdate(true)
        } else {
            // The mode is read a second time for the log text.
            config.logger().debug(decrypt(41, 63, 797), decrypt(32, 41, 7719) + networkState.networkMode())
        }
    }

    override fun onReceive(context: Context?, intent: Intent) {
        val action = intent.action
        // Putting the decoded literal first means a null intent action just fails the comparison.
        if (decrypt(144, 180, 20759) == action) {
            config.logger().debug(decrypt(180, 202, 27737), decrypt(202, 209, 28002))
            val networkType = NetworkUtils.AppInfo2.getNetworkType(context!!)
            // The listener hears every matching broadcast, even when the type is unchanged and no
            // check is scheduled.
            config.networkListener().onNetworkChanged(networkType)
            // Example: a change to B at t=0 posts a check for t=10s; a change to C at t=4s removes
            // it and posts one for t=14s, which then compares the current network with C.
            if (lastNetwork != networkType) {
                lastNetwork = networkType
                // 10秒后，若仍是同一个网络则处理网络变化
                handler.removeCallbacks(checkTask)
                handler.postDelayed(checkTask, 10000)
            }
        }
    }

}
