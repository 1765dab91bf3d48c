/*
 * Holds the report data for one config fetch of a config type and region: whether this fetch was
 * sampled, the state it reached, the error messages collected and its timing. create draws the
 * sample, stamps the start time, and starts with state 0 and an empty device ID. Callers then
 * advance the state through reportState or setState and record failures through addError. toParams
 * builds the flat string map to report and returns null when the fetch was not sampled. States of
 * 4 and above count as success in isSuccess, in the success parameter and in reportState's
 * dispatch. Parameter keys and toString labels are XOR-decoded from index ranges of the companion
 * tables.
 */
package com.heytap.nearx.cloudconfig.pattern

import android.content.Context
import com.heytap.nearx.cloudconfig.a.CloudLogger
import com.heytap.nearx.cloudconfig.a.ConfigHost
import com.heytap.nearx.cloudconfig.c.NetworkUtils
import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * equals and hashCode read the mutable state and the error list, so the hash changes after
 * setState, reportState or addError; do not keep an instance in a hashed collection across those
 * calls.
 */
class ReportConfig(
        //是否允许上报,当且仅当用户命中抽样时才会上报
    private val enabled: Boolean,
    private val appId: String,
    private val appKey: String,
    private val region: String,
    private val configType: Int,
    private val configVersion: Int,
    //设备ID
    private val deviceId: String,
    //初始化启动时间
    private val startTime: Long,
    private val traceId: String,
    //状态
    private var state: Int,
    //额外参数
    private val extras: Map<String, String>,
    private val settings: ConfigHost,
    //错误日志
    private val errors: MutableList<String>,
    //上报接口
    private val reporter: CloudLogger,
    //错误监听
    private val errorListener: ((errorMessage: String) -> Unit)?) {


    //未命中抽样时返回null,否则返回上报参数
    fun toParams(context: Context): Map<String, String?>? {

        // An unsampled instance still records state and errors; it just never yields parameters.
        if (!enabled) return null

        // ConcurrentHashMap rejects null keys and values, so every value put here, including the
        // extras, must be non-null.
        val params = ConcurrentHashMap<String, String?>()
        // Each key is a slice of the shared encoded table. The slices sit back to back, so
        // changing one slice's length shifts every later start and end index.
        params[decode(105, 117, 3344)] = appKey
        params[decode(117, 126, 76)] = appId
        params[decode(126, 134, 1828)] = region
        params[decode(134, 144, 9873)] = configType.toString()
        params[decode(144, 157, 273)] = configVersion.toString()

        // A state of 0 or below, or an empty stored ID, means no stored device ID is used, because
        // create passes "" and state 0. The ID is then looked up from the context on every call.
        params[decode(157, 165, 7204)] = if (state <= 0 || deviceId.isEmpty()) {
           NetworkUtils.AppInfo2.getDeviceId(context)
        } else deviceId
        params[decode(165, 175, 5314)] = startTime.toString()
        params[decode(175, 189, 9441)] = traceId
        // Elapsed milliseconds at the moment of the call, not at success. For example, created at
        // 1000 and called at 1350 gives "350".
        params[decode(189, 198, 4281)] = (System.currentTimeMillis()-startTime).toString()
        params[decode(198, 202, 350)] = state.toString()
        // True exactly when state is 4 or more, the same test as isSuccess.
        params[decode(202, 212, 4877)] = (state >= 4).toString()
        // Messages are joined in insertion order with the single character decoded from index 212;
        // an empty list gives an empty string.
        params[decode(213, 226, 8796)] = errors.joinToString(decode(212, 213, 3608))
        //额外参数,放到最后
        params.putAll(extras)

        return params
    }

    fun setState(state: Int) {
        this.state = state
    }

    /**
     * The state is stored before dispatch. Status 3 calls onStateChanged(configType, region, 3).
     * Status 4 calls onDataReceived with configVersion and the notice's text, or an empty string
     * when noticeObj is null.
     */
    fun reportState(status: Int, noticeObj: Any? = null) {
        this.state = status
        when {
            status < 4 -> {
                reporter.onStateChanged(configType, region, status)
            }
            else -> {
                reporter.onDataReceived(
                        configType,
                        region,
                        configVersion,
                        noticeObj?.toString() ?: ""
                )
            }
        }
    }

    /**
     * 添加错误日志
     */
    fun addError(throwable: Throwable) {
        // The stored entry prefers the message and falls back to toString when the message is
        // null. The listener always receives toString, which includes the exception class name.
        val message = throwable.message ?: throwable.toString()
        errors.add(message)

        errorListener?.invoke(throwable.toString())
    }

    fun isSuccess(): Boolean {
        return state >= 4
    }

    fun getState(): Int {
        return state
    }

    /**
     * Returns the live list, so additions made through it appear in later toParams output and
     * affect equality.
     */
    fun getErrors(): MutableList<String> {
        return errors
    }


    companion object {

        private val encoded = shortArrayOf(7485, 7487, 7458, 7465, 7480, 7470, 7481, 7428, 7465, 7290, 7275, 7273, 7265, 7275,
                7277, 7279, 7236, 7275, 7271, 7279, 9992, 9988, 9989, 9997, 9986, 9996, 10018, 9999, 2461, 2454, 2439, 2471,
                2442, 2435, 2454, 1233, 1246, 1243, 1239, 1244, 1222, 1252, 1239, 1216, 1217, 1243, 1245, 1244, 7323, 7319,
                7318, 7324, 7313, 7308, 7313, 7319, 7318, 5382, 5403, 5376, 5382, 5395, 5399, 5386, 5388, 5389, 5419, 5378,
                5389, 5383, 5391, 5382, 5393, 2260, 2243, 2243, 2270, 2243, 2300, 2260, 2242, 2242, 2256, 2262, 2260, 6862,
                6857, 6876, 6857, 6872, 6897, 6868, 6862, 6857, 6872, 6867, 6872, 6863, 2087, 2091, 2090, 2096, 2081, 2108,
                2096, 3424, 3441, 3443, 3451, 3441, 3447, 3445, 3407, 3454, 3441, 3453, 3445, 60, 62, 35, 40, 57, 47, 56, 5,
                40, 1863, 1867, 1866, 1858, 1869, 1859, 1901, 1856, 9970, 9982, 9983, 9975, 9976, 9974, 9925, 9960, 9953,
                9972, 370, 382, 383, 375, 376, 374, 327, 372, 355, 354, 376, 382, 383, 7242, 7233, 7248, 7291, 7248, 7261,
                7252, 7233, 5302, 5291, 5295, 5287, 5277, 5297, 5302, 5283, 5295, 5298, 9346, 9357, 9352, 9348, 9359, 9365,
                9406, 9367, 9348, 9363, 9362, 9352, 9358, 9359, 4314, 4310, 4298, 4301, 4326, 4301, 4304, 4308, 4316, 301,
                298, 315, 302, 4964, 4990, 4946, 4990, 4984, 4974, 4974, 4968, 4990, 4990, 3619, 8761, 8750, 8750, 8755,
                8750, 8707, 8753, 8761, 8751, 8751, 8765, 8763, 8761, 126, 20825, 20844, 20862, 20838, 20830, 20857, 20844,
                20857, 20773, 20863, 20840, 20861, 20834, 20863, 20857, 20784, 18610, 18622, 18670, 18668, 18673, 18682,
                18667, 18685, 18666, 18647, 18682, 18595, 20729, 20725, 20645, 20660, 20662, 20670, 20660, 20658, 20656,
                20635, 20660, 20664, 20656, 20712, 23308, 23296, 23363, 23375, 23374, 23366, 23369, 23367, 23401, 23364,
                23325, 17129, 17125, 17062, 17066, 17067, 17059, 17068, 17058, 17041, 17084, 17077, 17056, 17144, 28981,
                28985, 29039, 29052, 29035, 29034, 29040, 29046, 29047, 28964, 20430, 20418, 20364, 20359, 20374, 20406,
                20379, 20370, 20359, 20447, 23726, 23714, 23798, 23787, 23791, 23783, 23761, 23798, 23779, 23791, 23794,
                23743, 24477, 24465, 24530, 24541, 24536, 24532, 24543, 24517, 24551, 24532, 24515, 24514, 24536, 24542,
                24543, 24460, 20401, 20413, 20457, 20476, 20462, 20470, 20430, 20457, 20472, 20461, 20384, 29266, 29278,
                29213, 29201, 29200, 29210, 29207, 29194, 29207, 29201, 29200, 29251, 22389, 22393, 22332, 22305, 22330,
                22332, 22313, 22317, 22320, 22326, 22327, 22289, 22328, 22327, 22333, 22325, 22332, 22315, 22372, 18999,
                19003, 19070, 19049, 19049, 19060, 19049, 19030, 19070, 19048, 19048, 19066, 19068, 19070, 18982, 21778,
                21790, 21837, 21834, 21855, 21834, 21851, 21874, 21847, 21837, 21834, 21851, 21840, 21851, 21836, 21763,
                29393, 29405, 29329, 29330, 29338, 29372, 29342, 29321, 29332, 29330, 29331, 29376, 22262)

        /**
         * A second encoded table, read only by create to build the trace value.
         */
        private val factoryEncoded = shortArrayOf(536, 538, 519, 524, 541, 523, 540, 545, 524, 1672, 1668, 1669, 1677, 1666, 1676,
                1698, 1679, 9129, 9144, 9146, 9138, 9144, 9150, 9148, 9111, 9144, 9140, 9148, 5205, 5209, 5208, 5202,
                5215, 5186, 5215, 5209, 5208, 5695, 5666, 5689, 5695, 5674, 5678, 5683, 5685, 5684, 5650, 5691, 5684,
                5694, 5686, 5695, 5672, 1908, 1907, 1894, 1907, 1890, 1867, 1902, 1908, 1907, 1890, 1897, 1890, 1909,
                3008, 3036, 3009, 3036, 3009)

        // 按下标区间与key异或还原字符串
        private fun decode(start: Int, end: Int, key: Int, table: ShortArray = encoded): String {
            val chars = CharArray(end - start)
            for (index in 0 until end - start) {
                chars[index] = (table[start + index].toInt() xor key).toChar()
            }
            return String(chars)
        }

        /**
         * Created on the first create call and shared by all later calls.
         */
        private val random by lazy { SecureRandom() }

        private val secureRandom
            get() = random as SecureRandom

        fun create(percent: Int,
                   appId: String,
                   region: String,
                   configType: Int,
                   configVersion: Int,
                   appKey: String,
                   extras: Map<String, String>,
                   settings: ConfigHost,
                   reporter: CloudLogger,
                   errorListener: ((errorMessage: String) -> Unit)?): ReportConfig {

            // nextInt(100) + 1 ranges over 1 to 100, so the hit chance is percent in 100. For
            // example, percent 30 hits on draws 1 to 30; percent 0 or less never hits, and 100 or
            // more always hits.
            val hit = secureRandom.nextInt(100) + 1 <= percent
            val startTime = System.currentTimeMillis()
            // CopyOnWriteArrayList lets addError and toParams's join run on different threads
            // without locking.
            val errors: MutableList<String> = CopyOnWriteArrayList()

            // The trace value comes from a fixed slice of factoryEncoded, so every instance gets
            // the same traceId.
            return ReportConfig(enabled = hit,
                    appId = appId,
                    appKey = appKey,
                    region = region,
                    configType = configType,
                    configVersion = configVersion,
                    deviceId = "",
                    startTime = startTime,
                    traceId = decode(66, 71, 3058, factoryEncoded),
                    state = 0,
                    extras = extras,
                    settings = settings,
                    errors = errors,
                    reporter = reporter,
                    errorListener = errorListener
            )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes also rejects subclasses and null.
        if (javaClass != other?.javaClass) return false

        other as ReportConfig

        if (enabled != other.enabled) return false
        if (appId != other.appId) return false
        if (appKey != other.appKey) return false
        if (region != other.region) return false
        if (configType != other.configType) return false
        if (configVersion != other.configVersion) return false
        if (deviceId != other.deviceId) return false
        if (startTime != other.startTime) return false
        if (traceId != other.traceId) return false
        if (state != other.state) return false
        if (extras != other.extras) return false
        // settings, reporter and errorListener are compared with their own equals, so two
        // otherwise identical configs differ if they were built with different callback objects.
        if (settings != other.settings) return false
        if (errors != other.errors) return false
        if (reporter != other.reporter) return false
        if (errorListener != other.errorListener) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same fields as equals with multiplier 31, counting a null listener as 0, so
        // equal instances hash alike.
        var result = if (enabled) 1 else 0
        result = 31 * result + appId.hashCode()
        result = 31 * result + appKey.hashCode()
        result = 31 * result + region.hashCode()
        result = 31 * result + configType.hashCode()
        result = 31 * result + configVersion.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + traceId.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + extras.hashCode()
        result = 31 * result + settings.hashCode()
        result = 31 * result + errors.hashCode()
        result = 31 * result + reporter.hashCode()
        result = 31 * result + (errorListener?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Alternates decoded labels with each field's value in constructor order, ending with the
        // single-character slice at index 426.
        return decode(227, 243, 20749) + enabled + decode(243, 255, 18590) + appId + decode(255, 269, 20693) + appKey +
                decode(269, 280, 23328) + region + decode(280, 293, 17093) + configType + decode(293, 303, 28953) +
                configVersion + decode(303, 313, 20450) + deviceId + decode(313, 325, 23682) + startTime +
                decode(325, 341, 24497) + traceId + decode(341, 352, 20381) + state + decode(352, 364, 29310) + extras +
                decode(364, 383, 22361) + settings + decode(383, 398, 18971) + errors + decode(398, 414, 21822) +
                reporter + decode(414, 426, 29437) + errorListener + decode(426, 427, 22239)
    }


}
