/*
 * Reports an event by trying the track SDK first and falling back to NearMeStatistics only when
 * tracking returns false. Each path catches NoClassDefFoundError, logs it and turns itself off for
 * the reporter's lifetime, so a missing library is probed just once; other throwables are logged
 * but still count as sent. When both paths return false, report logs an error every time and, once
 * per instance, a second message chosen by whether tracking was disabled. Log texts are built by
 * XOR-ing slices of the companion's short table.
 */
package com.heytap.nearx.cloudconfig.a

import android.content.Context
import com.heytap.cache.Logger
import com.heytap.nearx.cloudconfig.stat.track.EventBuilder
import com.heytap.nearx.track.NearxTrackHelper
import com.heytap.statistics.NearMeStatistics
import com.heytap.statistics.event.CustomEvent
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 事件上报器
 */
class EventReporter(
        context: Context,
        private val logger: Logger
) : StatisticHandler {

    /**
     * Both flags start true and are only ever set to false, when the matching library's classes
     * are missing; after that the path returns false at once.
     */
    private var statisticsEnabled = true
    private var trackEnabled = true

    /**
     * Ensures the extra diagnostic in report is logged at most once per instance, even when report
     * runs on several threads.
     */
    private var failureLogged = AtomicBoolean(false)

    /**
     * Returns true when the event was committed through EventBuilder or failed with any error
     * other than NoClassDefFoundError; returns false when tracking is off or NearxTrackHelper is
     * not initialised, which lets report fall back to statistics.
     */
    private fun trackEvent(category: String, action: String, params: Map<String, String>): Boolean {
        if (!trackEnabled)
            return false
        try {
            // An uninitialised helper returns false without disabling tracking, so later calls try
            // again.
            if(!NearxTrackHelper.hasInit){
                return false
            }
            val builder = EventBuilder.create(category, action)
            for ((key, value) in params)
                builder.add(key, value)
            builder.commit()
        } catch (ignore: NoClassDefFoundError) {
            logger.debug(decodeString(CHARS_G, 55, 78, 5925), decodeString(CHARS_G, 78, 130, 7907), ignore)
            // Disabling here stops every later call from retrying a class load that already
            // failed.
            trackEnabled = false
            return false
        } catch (ignore: Throwable) {
            // Other failures are only logged and the method still returns true, so report does not
            // fall back to statistics for them.
            logger.debug(decodeString(CHARS_G, 13, 36, 7084), decodeString(CHARS_G, 36, 55, 7255), ignore)
        }
        return true
    }

    /**
     * Same contract as trackEvent for the statistics library: false when disabled or its classes
     * are missing, true otherwise, including after a logged non-class error.
     */
    private fun sendStatisticsEvent(context: Context, type: Int, category: String, action: String, params: Map<String, String>): Boolean {
        if (!statisticsEnabled)
            return false
        try {
            // Category, action and params go into one CustomEvent; type is passed through
            // unchanged to onBaseEvent.
            NearMeStatistics.onBaseEvent(context, type, CustomEvent(category, action, params))
        } catch (ignore: NoClassDefFoundError) {
            logger.debug(decodeString(CHARS_G, 174, 197, 984), decodeString(CHARS_G, 197, 264, 1746), ignore)
            statisticsEnabled = false
            return false
        } catch (ignore: Throwable) {
            logger.debug(decodeString(CHARS_G, 130, 153, 6615), decodeString(CHARS_G, 153, 174, 8990), ignore)
        }
        return true
    }

    override fun report(context: Context, type: Int, category: String, action: String,
                        params: Map<String, String>) {
        // The && short-circuits, so statistics is tried only when trackEvent returns false; e.g.
        // track succeeds gives no further work, while track off plus statistics missing gives
        // false twice and the error below.
        if (!trackEvent(category, action, params) &&
                !sendStatisticsEvent(context, type, category, action, params)) {
            logger.error(decodeString(CHARS_G, 291, 314, 9281), decodeString(CHARS_G, 314, 346, 1559))
            // The first failing call wins the compareAndSet; later failures skip this block.
            if (failureLogged.compareAndSet(false, true)) {
                // If tracking is still enabled here, trackEvent can only have returned false
                // because NearxTrackHelper was not initialised, so the else message covers that
                // case.
                if (!trackEnabled)
                    logger.error(decodeString(CHARS_G, 346, 369, 1844), decodeString(CHARS_G, 369, 496, 4198))
                else
                    logger.error(decodeString(CHARS_G, 496, 519, 8452), decodeString(CHARS_G, 519, 604, 8047));
            }
        }
    }

    companion object {
        /**
         * Each slice passed to decodeString becomes one log tag or message.
         */
        private val CHARS_G = shortArrayOf(6176,6188,6189,6199,6182,6203,6199,7205,7206,7214,7214,7212,7227,7144,7113,7114,7117,7129,7104,7128,7167,7128,7117,7128,7109,7135,7128,7109,7119,7140,7117,7106,7112,7104,7113,7134,7180,7225,7218,7222,7205,7215,7277,7203,7205,7222,7220,7228,7178,31015,32569,21085,32498,17766,-28302,5985,5952,5955,5956,5968,5961,5969,6006,5969,5956,5969,5964,5974,5969,5964,5958,5997,5956,5963,5953,5961,5952,5975,7810,7885,17150,-27338,20892,27595,24636,-27326,20713,31814,16496,7829,7889,7864,7808,7820,7822,7885,7819,7814,7834,7831,7810,7827,7885,7821,7814,7810,7825,7835,7897,7831,7825,7810,7808,7816,7870,18386,-27706,7897,31635,32141,31177,31987,19580,20713,31814,-7697,16496,31177,32070,20358,6547,6578,6577,6582,6562,6587,6563,6532,6563,6582,6563,6590,6564,6563,6590,6580,6559,6582,6585,6579,6587,6578,6565,9029,9064,9004,8996,9069,9066,9087,9066,9079,9069,9066,9079,9085,9069,9027,18030,16496,27924,16827,31279,-20933,924,957,958,953,941,948,940,907,940,953,940,945,939,940,945,955,912,953,950,956,948,957,938,1712,1788,1778,23247,-29433,18861,29690,30733,-29325,18648,25719,22593,1700,1763,1673,1713,1725,1727,1788,1715,1724,1718,1696,1725,1723,1718,1788,1697,1702,1715,1702,1723,1697,1702,1723,1713,1697,1788,1700,1760,1768,1697,1702,1715,1702,1723,1697,1702,1723,1713,1697,1679,24547,-29705,1768,25506,26044,25080,25794,21581,18648,25719,-1570,22593,25080,25975,22455,9743,9731,9730,9752,9737,9748,9752,9245,9247,9226,9243,9241,9233,9228,9223,9271,9242,698,681,698,689,683,662,699,9481,9477,9492,9221,9252,9255,9248,9268,9261,9269,9234,9269,9248,9269,9256,9266,9269,9256,9250,9225,9248,9263,9253,9261,9252,9267,30920,-29258,18461,25778,22660,24893,26034,22386,1594,1577,22829,30431,22765,-29255,22786,22386,30920,-29258,18461,25778,-1765,29503,18674,21521,24967,21011,-24978,25447,25977,25872,28176,13845,1904,1873,1874,1877,1857,1880,1856,1895,1856,1877,1856,1885,1863,1856,1885,1879,1916,1877,1882,1872,1880,1873,1862,24345,25934,28345,-25657,4166,4144,4180,4168,4182,4166,18680,17094,24173,30175,24571,-25296,17173,17289,-4228,4204,4166,4166,4166,4166,4111,4107,4118,4106,4099,4107,4099,4104,4114,4103,4114,4111,4105,4104,4166,4161,4101,4105,4107,4168,4110,4099,4127,4114,4103,4118,4168,4104,4099,4103,4116,4126,4188,4114,4116,4103,4101,4109,4188,4183,4168,4182,4168,4190,4161,4204,4166,4166,4166,4166,4111,4107,4118,4106,4099,4107,4099,4104,4114,4103,4114,4111,4105,4104,4166,4161,4103,4104,4098,4116,4105,4111,4098,4126,4168,4103,4104,4104,4105,4114,4103,4114,4111,4105,4104,4188,4103,4104,4104,4105,4114,4103,4114,4111,4105,4104,4188,4183,4168,4183,4168,4182,4161,8512,8545,8546,8549,8561,8552,8560,8535,8560,8549,8560,8557,8567,8560,8557,8551,8524,8549,8554,8544,8552,8545,8566,20496,27207,25008,-27442,8015,7993,8030,8001,8031,8015,18417,19919,20836,31446,20722,-28103,19484,19584,-8075,8037,8015,8015,8015,8015,7942,7938,7967,7939,7946,7938,7946,7937,7963,7950,7963,7942,7936,7937,8007,8008,7948,7936,7938,8001,7950,7937,7947,7965,7936,7942,7947,8001,7964,7963,7950,7963,7942,7964,7963,7942,7948,7964,8001,7961,8029,8021,7964,7963,7950,7963,7942,7964,7963,7942,7948,7964,8021,8026,8001,8027,8001,8030,8028,8008,8006)

        /**
         * Builds a string of end - start chars by XOR-ing each short from start up to but not
         * including end with key; e.g. start 0, end 7 gives seven chars.
         */
        private fun decodeString(chars: ShortArray, start: Int, end: Int, key: Int): String {
            val deChars = CharArray(end - start)
            for (i in 0 until end - start) {
                deChars[i] = (chars[start + i].toInt() xor key).toChar()
            }
            return String(deChars)
        }
    }
}
