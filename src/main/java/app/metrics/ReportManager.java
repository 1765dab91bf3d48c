/*
 * Collects analytics events and config changes through the SendCallback and ConfigListener
 * callbacks, and turns them into report payloads that are stored encrypted in a cache or handed to
 * an UploadTask. onEvent buffers JSON events in pendingLogs under per-window count limits, then
 * asks the inner SenderSelector whether to send now. buildPayload merges events held in EventStore
 * with session, usage, account and device data, and its call to saveState first flushes
 * pendingLogs and the window counters. SenderSelector picks a send strategy from the identity
 * policy, the send gate, the debug flag, the abChannel group and the config defaults. A send
 * request builds and persists a payload at once and runs onTick later.
 */
package app.metrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.umeng.analytics.AnalyticsConfig;

import u.aly.DeviceConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送管理器类
 */
public final class ReportManager implements SendCallback, ConfigListener {

    /**
     * Static, so it is shared by every instance. Each constructor call replaces it, while
     * saveState sets it only when it is still null.
     */
    private static Context appContext;

    /**
     * Checked in sendPending: when it reports pending files, those are uploaded and no new payload
     * is built.
     */
    private CacheManager dataCache = null;

    /**
     * Supplies the session start time for payload durations, the shouldReport flag that forces
     * sends, and the first launch time kept in lastSessionId.
     */
    private SessionStats sessionInfo = null;

    /**
     * When enabled, every UploadTask is marked cancelled and SenderSelector uses an
     * IdentityStrategy; buildPayload also lets it apply its policy to the body.
     */
    private SessionPolicy identityInfo = null;

    /**
     * Its enabled flag, group and value decide whether SenderSelector takes the strategy type from
     * it or from the config defaults.
     */
    private StringUtils abChannel = null;

    // 延时发送时间管理器
    private SendGate delayPolicy = null;

    /**
     * Must be built after configPolicy is assigned, because the SenderSelector constructor reads
     * configPolicy through the outer instance.
     */
    private SenderSelector selector = null;

    /**
     * Read once in the constructor; onConfigChanged does not reassign it and only passes the new
     * params to the other components.
     */
    private ConfigStore.ConfigParams configPolicy = null;

    /**
     * Zero means no session id; buildPayload adds the session object only when this is non-zero
     * and shouldReport holds.
     */
    private long lastSessionId = 0;

    /**
     * Set from the config override key, with null as the default, in the constructor and again on
     * every config change.
     */
    String configValue = null;

    // 默认缓存的事件数量
    private int maxBatchSize = 10;
    // 缓存数据
    private JSONArray pendingLogs = new JSONArray();
    /**
     * decode builds each string from a slice of this table by XOR-ing every entry with a per-call
     * key.
     */
    private static short[] charTable = {6997, 6985, 6997, 6994, 6997, 6976, 6995, 6997,
            9256, 9252, 9273, 9260, 8421, 8427, 8438, 8419, 3199, 3375, 3451, 3449,
            3412, 3453, 3438, 5623, 5623, 5623, 5623, 5539, 5571, 5571, 5539, 5610,
            5610, 8706, 8787, 8770, 8825, 8770, 8775, 7631, 7620, 7637, 7638, 7630,
            7635, 7626, 7553, 7624, 7634, 7553, 7636, 7631, 7616, 7639, 7616, 7624,
            7629, 7616, 7619, 7629, 7620, 8813, 8815, 8824, 8770, 8811, 8824, 8815,
            8814, 8820, 8818, 8819, 3470, 3468, 3483, 3489, 3482, 3487, 3466, 3483,
            4026, 4012, 4011, 3974, 4015, 4028, 4011, 4010, 4016, 4022, 4023, 6917,
            6917, 6917, 6917, 6993, 6961, 6961, 6993, 6936, 6936, 9783, 9781, 9762,
            9752, 9777, 9762, 9781, 9780, 9774, 9768, 9769, 314, 312, 303, 277, 302,
            299, 318, 303, 633, 623, 616, 581, 620, 639, 616, 617, 627, 629, 628,
            9284, 9284, 9327, 3768, 3768, 3731, 5976, 5973, 5969, 5972, 5973, 5954,
            1183, 1170, 1193, 1154, 1156, 1175, 1173, 1181, 1183, 1176, 1169, 4103,
            4106, 4110, 4107, 4106, 4125, 9029, 9040, 9037, 9047, 9042, 9085, 9035,
            9036, 9028, 9037, 7066, 7083, 7083, 7088, 7102, 7074, 7163, 7090, 7080,
            7163, 7094, 7090, 7080, 7080, 7090, 7093, 7100, 7163, 7159, 7051, 7095,
            7102, 7098, 7080, 7102, 7163, 7096, 7091, 7102, 7096, 7088, 7163, 7066,
            7093, 7103, 7081, 7092, 7090, 7103, 7062, 7098, 7093, 7090, 7101, 7102,
            7080, 7087, 7157, 7075, 7094, 7095, 2743, 2746, 2737, 2732, 38, 32, 54,
            33, 63, 54, 37, 54, 63, 2277, 2275, 2293, 2274, 2300, 2293, 2278, 2293,
            2300, 8026, 8029, 3444, 3446, 3425, 3452, 3427, 3444, 3425, 3440, 3402,
            3448, 3430, 3442, 8069, 8071, 8080, 8077, 8082, 8069, 8080, 8065, 8123,
            8073, 8087, 8067, 394, 396, 108, 127, 69, 119, 127, 110, 123, 372, 372,
            5020, 5020, 4680, 4682, 4695, 4686, 4689, 4700, 4701, 4682, 8270, 8267,
            8279, 8282, 2493, 2495, 2472, 2485, 2474, 2489, 2435, 2473, 2479, 2489,
            2478, 594, 592, 583, 602, 581, 598, 620, 582, 576, 598, 577, 7449, 7454,
            7428, 7445, 7426, 7430, 7441, 7452, 8073, 8068, 8081, 8064, 8075, 8070,
            8092, 515, 526, 539, 522, 513, 539, 2445, 2433, 2432, 2458, 2460, 2433,
            2434, 2481, 2462, 2433, 2434, 2439, 2445, 2455, 5982, 5971, 5976, 5957,
            5949, 5936, 5947, 5926, 3198, 3183, 3183, 3188, 3194, 3174, 4222, 4213,
            4220, 4211, 4211, 4216, 4209, 8891, 8877, 8875, 8890, 8877, 8892, 3540,
            3545, 3523, 3520, 3548, 3537, 3529, 3567, 3550, 3537, 3549, 3541, 3551,
            3534, 3532, 3524, 3534, 3528, 3530, 3568, 3521, 3534, 3522, 3530, 9158,
            9175, 9175, 9208, 9172, 9166, 9152, 9161, 9158, 9171, 9170, 9173, 9154,
            3605, 3590, 3601, 3600, 3644, 3597, 3586, 3598, 3590, 3785, 3800, 3800,
            3831, 3806, 3789, 3802, 3803, 3777, 3783, 3782, 1348, 1367, 1344, 1345,
            1371, 1373, 1372, 1389, 1361, 1373, 1366, 1367, 1170, 1153, 1174, 1175,
            1211, 1159, 1163, 1152, 1153, 9029, 9044, 9044, 9083, 9042, 9025, 9046,
            9047, 9037, 9035, 9034, 8189, 8174, 8185, 8184, 8162, 8164, 8165, 8148,
            8168, 8164, 8175, 8174, 9123, 9138, 9138, 9117, 9140, 9127, 9136, 9137,
            9131, 9133, 9132, 7945, 7962, 7949, 7948, 7958, 7952, 7953, 7968, 7964,
            7952, 7963, 7962, 3936, 3941, 3958, 3943, 3943, 3954, 3941, 3912, 3939,
            3950, 3943, 3954, 6966, 6963, 6944, 6961, 6961, 6948, 6963, 6942, 6967,
            6948, 6963, 6962, 6952, 6958, 6959, 7293, 7274, 7269, 7249, 7290, 7287,
            7294, 7275, 4625, 4670, 4660, 4642, 4671, 4665, 4660, 3559, 3568, 3583,
            3531, 3554, 3569, 3558, 3559, 3581, 3579, 3578, 7522, 7537, 7526, 7520,
            7549, 7543, 7541, 7544, 7499, 7520, 7533, 7524, 7537, 6162, 6175, 6166,
            6175, 6222, 9332, 9319, 9314, 4436, 4424, 1899, 1860, 1870, 1880, 1861,
            1859, 1870, 5038, 5042, 5022, 5047, 5028, 5043, 5042, 5032, 5038, 5039,
            7113, 7134, 7112, 7124, 7127, 7118, 7119, 7122, 7124, 7125, 6591, 347,
            341, 355, 354, 369, 366, 356, 354, 344, 366, 355, 2029, 2028, 2047, 2016,
            2026, 2028, 2006, 2020, 2022, 2029, 2028, 2021, 2817, 2816, 2835, 2828,
            2822, 2816, 2874, 2823, 2826, 2820, 2839, 2817, 6578, 6579, 6560, 6591,
            6581, 6579, 6537, 6580, 6564, 6583, 6584, 6578, 6011, 6010, 5993, 6006,
            6012, 6010, 5952, 6002, 6014, 6001, 5994, 5995, 6006, 6002, 6010, 5502,
            5503, 5484, 5491, 5497, 5503, 5445, 5495, 5499, 5492, 5487, 5500, 5499,
            5497, 5486, 5487, 5480, 5503, 5480, 4167, 4166, 4181, 4170, 4160, 4166,
            4220, 4174, 4162, 4173, 4182, 4170, 4167, 9501, 9500, 9487, 9488, 9498,
            9500, 9510, 9495, 9496, 9492, 9500, 6425, 6431, 6408, 6453, 6405, 6425,
            6453, 6404, 6411, 6407, 6415, 6057, 6063, 6072, 6021, 6069, 6057, 6021,
            6060, 6079, 6056, 6057, 6067, 6069, 6068, 7665, 7631, 7563, 7648, 7631,
            7292, 7294, 7294, 7288, 7278, 7278, 143, 145, 158, 145, 9164, 9145, 9169,
            9165, 9145, 6134, 6132, 6132, 6130, 6116, 6116, 5896, 6013, 5909, 5897,
            6013, 1952, 1954, 1954, 1956, 1970, 1970, 1138, 1129, 1132, 1129, 1128,
            1136, 516, 518, 518, 512, 534, 534, 570, 534, 528, 519, 529, 540, 533,
            512, 7833, 7831, 7831, 7833, 7834, 7831, 2907, 2901, 2901, 2907, 2904,
            2901, 6626, 6638, 6644, 6639, 6645, 6643, 6648, 6605, 6592, 6607, 6598,
            6612, 6592, 6598, 6596, 9714, 9711, 9707, 9699, 9724, 9705, 9704, 9699,
            4271, 4269, 4286, 4286, 4261, 4265, 4286, 6752, 6758, 6768, 6768, 6774,
            6752, 6752, 6773, 6758, 6783, 6732, 6753, 6774, 6754, 6758, 6774, 6752,
            6759, 6752, 9128, 9134, 9144, 9144, 9150, 9128, 9128, 9149, 9134, 9143,
            9092, 9129, 9150, 9130, 9134, 9150, 9128, 9135, 5346, 5349, 5357, 5352,
            5345, 5344, 5339, 5366, 5345, 5365, 5361, 5345, 5367, 5360, 5367, 2362,
            2365, 2357, 2352, 2361, 2360, 2307, 2350, 2361, 2349, 2345, 2361, 2351,
            2344, 2351, 3386, 3373, 3385, 3351, 3388, 3361, 3365, 3373, 9954, 9967,
            9981, 9978, 9937, 9980, 9963, 9983, 9979, 9963, 9981, 9978, 9937, 9981,
            9982, 9963, 9952, 9978, 9937, 9955, 9981, 2888, 2892, 2897, 2899, 2888,
            2895, 2901, 6649, 6644, 6640, 6645, 6644, 6627, 904, 927, 912, 932, 909,
            926, 905, 904, 914, 916, 917, 7597, 7610, 7605, 7553, 7592, 7611, 7596,
            7597, 7607, 7601, 7600, 1, 0, 19, 12, 6, 0, 58, 12, 1, 3717, 3716, 3735,
            3720, 3714, 3716, 3774, 3720, 3717, 6577, 6576, 6563, 6588, 6582, 6576,
            6538, 6584, 6586, 6577, 6576, 6585, 5909, 5908, 5895, 5912, 5906, 5908,
            5934, 5916, 5918, 5909, 5908, 5917, 2365, 2350, 2361, 2360, 2338, 2340,
            2341, 2441, 2458, 2445, 2444, 2454, 2448, 2449, 2464, 2460, 2448, 2459,
            2458, 5419, 5434, 5434, 5409, 5423, 5427, 4101, 4116, 4116, 4111, 4097,
            4125, 4628, 4639, 4630, 4633, 4633, 4626, 4635, 5765, 5774, 5767, 5768,
            5768, 5763, 5770, 9406, 9389, 9402, 9403, 9367, 9382, 9385, 9381, 9389,
            6144, 6163, 6148, 6149, 6185, 6165, 6169, 6162, 6163, 6263, 6244, 6259,
            6258, 6238, 6245, 6240, 6261, 6244, 2284, 2303, 2280, 2281, 2245, 2282,
            2280, 2303, 2245, 2284, 2303, 2280, 2281, 2291, 2293, 2292, 7583, 7572,
            7557, 7558, 7582, 7555, 7578, 7633, 7576, 7554, 7633, 7556, 7583, 7568,
            7559, 7568, 7576, 7581, 7568, 7571, 7581, 7572, 1900, 1904, 1900, 1899,
            1900, 1913, 1898, 1900, 560, 572, 545, 564, 2015, 2001, 1996, 2009, 3938,
            3939, 3952, 3951, 3941, 3939, 3929, 3951, 3938, 4832, 4846, 8828, 8811,
            8829, 8801, 8802, 8827, 8826, 8807, 8801, 8800, 9753, 9736, 9736, 9747,
            9757, 9729, 95, 84, 93, 82, 82, 89, 80, 2514, 2499, 2499, 2540, 2496,
            2522, 2516, 2525, 2514, 2503, 2502, 2497, 2518, 872, 889, 891, 883, 889,
            895, 893, 839, 886, 889, 885, 893, 5409, 5424, 5424, 5407, 5430, 5413,
            5426, 5427, 5417, 5423, 5422, 7371, 7383, 7371, 7372, 7371, 7390, 7373,
            7371, 5345, 5357, 5360, 5349, 714, 708, 729, 716};

    /**
     * Eight characters taken from table slots 1204 to 1211.
     */
    private static String cacheKeyOne = decode(1204, 1212, 7359);

    /**
     * Four characters taken from slots 1212 to 1215.
     */
    private static String cacheKeyTwo = decode(1212, 1216, 5254);

    /**
     * Four characters taken from slots 1216 to 1219.
     */
    private static String cacheKeyThree = decode(1216, 1220, 687);

    /**
     * Result length is end minus start, and each char is the table entry at start+i XOR key,
     * narrowed to 16 bits. For example decode(16, 17, 3151) gives one character. start equal to
     * end gives an empty string; start greater than end throws NegativeArraySizeException; end
     * past the table throws ArrayIndexOutOfBoundsException.
     */
    private static String decode(final int start, final int end, final int key) {
        final int k = end - start;
        final char[] value = new char[k];
        for (int i = 0; i < k; ++i) {
            value[i] = (char)(ReportManager.charTable[start + i] ^ key);
        }
        return new String(value);
    }

    /**
     * Order matters: appContext is set before the singletons that read it, sessionInfo is built
     * before SendGate receives it, and configPolicy is set before SenderSelector reads it. The
     * window start and both event counters are then restored from preferences, each defaulting to
     * 0.
     */
    public ReportManager(final Context context) {
        this.maxEventsPerWindow = 5000;
        this.startEventCount = 0;
        this.endEventCount = 0;
        this.windowStartTime = 0L;
        // 28,800,000 ms is 8 hours, the length of one counting window for isWithinLimit.
        this.windowLength = 28800000L;
        ReportManager.appContext = context;
        this.sessionInfo = new SessionStats(context);
        this.dataCache = CacheManager.getInstance(context);
        this.configPolicy = ConfigStore.getInstance(context).getParams();
        this.selector = new SenderSelector();
        this.abChannel = StringUtils.getInstance(ReportManager.appContext);
        this.identityInfo = SessionPolicy.getInstance(ReportManager.appContext);
        this.delayPolicy = SendGate.getInstance(ReportManager.appContext, this.sessionInfo);
        final SharedPreferences prefs = SharedPrefs.getPrefs(ReportManager.appContext);
        this.windowStartTime = prefs.getLong(decode(0, 8, 6945), 0L);
        this.startEventCount = prefs.getInt(decode(8, 12, 9295), 0);
        this.endEventCount = prefs.getInt(decode(12, 16, 8320), 0);
        this.configValue = ConfigStore.getInstance(ReportManager.appContext).getParams().getOverrideKey(null);
    }

    // 开始发送任务
    private void scheduleSend(final int delay) {
        // The two-int form of buildPayload adds a duration block: the delay divided by 1000 and
        // the elapsed session time, here milliseconds since the session start narrowed to int. The
        // payload is persisted at once and onTick runs only after the delay, so the cache already
        // holds data when the send starts.
        final JSONObject buildPayload = this.buildPayload(delay, (int)(System.currentTimeMillis() - this.sessionInfo.getStartTime()));
        this.persistEvent(buildPayload);
        TaskExecutor.schedule(new Task() {
            @Override
            public void execute() {
                ReportManager.this.onTick();
            }
        }, delay);
    }

    /**
     * An empty or null id is replaced by a fixed one-character string. An empty time is replaced
     * by the current time, formatted with the default locale.
     */
    private void putIdAndTime(final JSONObject jsonObject, String id, final String time) throws JSONException {
        if (TextUtils.isEmpty(id)) {
            id = decode(16, 17, 3151);
        }
        jsonObject.put(decode(17, 23, 3339), id);
        jsonObject.put(decode(33, 39, 8742), TextUtils.isEmpty(time) ? new SimpleDateFormat(decode(23, 33, 5518), Locale.getDefault()).format(new Date(System.currentTimeMillis())) : time);
    }

    /**
     * Being offline returns false before any strategy is consulted. shouldReport forces true.
     * Otherwise getStrategy may replace the current strategy, and on the periodic path it also
     * schedules a send, before send(b) gives the answer.
     */
    private boolean shouldSend(final boolean b) {
        // 判断设备是否有网络
        if (!DeviceConfig.isOnline(ReportManager.appContext)) {
            // Logged as an error while the caller skips sending.
            Logger.error(decode(39, 61, 7585));
            return false;
        }
        if (this.sessionInfo.shouldReport()) {
            return true;
        }
        return this.selector.getStrategy(b).send(b);
    }

    /**
     * Returns {version, date}. When the stored version differs from the current one, the old
     * stored version and today's date are written to two keys, the current version is saved, and
     * the result is {old version, today}. For example stored "" on first run gives {"", today}.
     * Otherwise the result is the first key's value and the stored date.
     */
    private String[] resolveDailyState(final SharedPreferences.Editor editor, final SharedPreferences sharedPreferences, final String s, final String s2) {
        final String string = sharedPreferences.getString(decode(61, 72, 8733), "");
        String string2 = sharedPreferences.getString(decode(72, 80, 3582), "");
        String string3 = sharedPreferences.getString(decode(80, 91, 4057), "");
        final String versionName = DeviceConfig.getVersionName(ReportManager.appContext);
        if (!string3.equals(versionName)) {
            string2 = new SimpleDateFormat(decode(91, 101, 7036), Locale.getDefault()).format(new Date(System.currentTimeMillis()));
            editor.putString(decode(101, 112, 9799), string3);
            editor.putString(decode(112, 120, 330), string2);
            editor.putString(decode(120, 131, 538), versionName);
            editor.commit();
        }
        else {
            string3 = string;
        }
        return new String[] { string3, string2 };
    }

    /**
     * Called by SenderSelector when it switches to a PeriodicStrategy, so a payload is persisted
     * and a send timed by the gate's delay.
     */
    private void requestSend(final int delay) {
        this.scheduleSend(delay);
    }

    /**
     * Number of accepted events whose type code is 2050 in the current window.
     */
    private int startEventCount;
    /**
     * Number of accepted events whose type code is 2049 in the current window.
     */
    private int endEventCount;
    /**
     * Set to 5000 by the constructor. isWithinLimit rejects only when a count already exceeds it,
     * so 5001 events of each limited type pass per window.
     */
    private final int maxEventsPerWindow;
    /**
     * Zero means no window has started, and then isWithinLimit accepts every event. The first
     * cached event sets it.
     */
    private long windowStartTime;
    /**
     * Fixed at 8 hours by the constructor.
     */
    private final long windowLength;

    /**
     * Only codes 2050 and 2049 are limited; other codes are buffered without counting. A missing
     * or non-int code throws and the event is dropped silently. The batch is saved once it holds
     * more than maxBatchSize events: with the default 10, the 12th event saves the 11 already held
     * and starts a new array with itself.
     */
    private void cacheEvent(final JSONObject jsonObject) {
        try {
            // The count is checked before it is incremented: at 5000 the event still passes and
            // the count becomes 5001; the next one is rejected.
            if (2050 == jsonObject.getInt(decode(131, 134, 9243))) {
                if (!this.isWithinLimit(this.startEventCount)) {
                    return;
                }
                ++this.startEventCount;
            }
            else if (2049 == jsonObject.getInt(decode(134, 137, 3815))) {
                if (!this.isWithinLimit(this.endEventCount)) {
                    return;
                }
                ++this.endEventCount;
            }
            if (this.pendingLogs.length() > this.maxBatchSize) {
                EventStore.getInstance(ReportManager.appContext).save(this.pendingLogs);
                this.pendingLogs = new JSONArray();
            }
            if (this.windowStartTime == 0L) {
                this.windowStartTime = System.currentTimeMillis();
            }
            this.pendingLogs.put(jsonObject);
        }
        catch (Throwable t) {}
    }

    /**
     * Null input is ignored. The encoded profile is added to a nested object that must already
     * exist in the payload; if that lookup fails, only this step is skipped. Blocked payload bytes
     * are dropped. The rest is encrypted, the cache is cleared before the write so it keeps only
     * this payload, and then the profile providers are reset. Any other failure silently drops the
     * payload.
     */
    private void persistEvent(final JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            final ProfileStore instance = ProfileStore.getInstance(ReportManager.appContext);
            instance.refreshIfDue();
            try {
                final ProfileData profile = instance.getProfile();
                // Base64 flag 0 is DEFAULT, which wraps output with line breaks.
                final String encodeToString = Base64.encodeToString(new Serializer().serialize(profile), 0);
                if (!TextUtils.isEmpty(encodeToString)) {
                    final JSONObject jsonObject2 = jsonObject.getJSONObject(decode(137, 143, 5936));
                    jsonObject2.put(decode(143, 154, 1270), encodeToString);
                    jsonObject.put(decode(154, 160, 4207), jsonObject2);
                }
            }
            catch (Exception ex) {}
            final byte[] bytes = String.valueOf(jsonObject).getBytes();
            if (bytes == null) {
                return;
            }
            if (HashUtils.isBlocked(ReportManager.appContext, bytes)) {
                return;
            }
            EncryptedData encryptedData;
            // The secure variant is used when shouldEncrypt holds, meaning the config send policy
            // is 1, or it is -1 and the global encrypt flag is set.
            if (this.shouldEncrypt()) {
                encryptedData = Encryptor.encryptSecure(ReportManager.appContext, AnalyticsConfig.getAppkey(ReportManager.appContext), bytes);
            }
            else {
                encryptedData = Encryptor.encrypt(ReportManager.appContext, AnalyticsConfig.getAppkey(ReportManager.appContext), bytes);
            }
            final byte[] bytes2 = encryptedData.toBytes();
            final CacheManager instance2 = CacheManager.getInstance(ReportManager.appContext);
            instance2.clearCache();
            instance2.write(bytes2);
            instance.resetProviders();
        }
        catch (Exception ex2) {}
    }

    /**
     * Only an open window is checked. Once more than 8 hours have passed since the window start,
     * the counters are reset and the event is accepted whatever its count; for example a start at
     * T and a check at T + 8 h + 1 ms resets.
     */
    private boolean isWithinLimit(final int count) {
        if (this.windowStartTime != 0L) {
            if (System.currentTimeMillis() - this.windowStartTime > this.windowLength) {
                this.resetWindow();
                return true;
            }
            if (count > this.maxEventsPerWindow) {
                return false;
            }
        }
        return true;
    }

    // 发送数据
    private void sendPending() {
        try {
            // 判断是否有缓存并且缓存文件未发送
            if (this.dataCache.hasPendingFiles()) {
                final UploadTask uploadTask = new UploadTask(ReportManager.appContext, this.sessionInfo);
                uploadTask.setConfigListener(this);
                // Both branches set the cancelled flag from the identity policy before
                // startUpload, so the policy holds for cached and fresh data alike.
                if (this.identityInfo.isEnabled()) {
                    uploadTask.setCancelled(true);
                }
                uploadTask.startUpload();
            }
            else {
                final JSONObject buildPayload = this.buildPayload(new int[0]);
                // 判断是否有上传数据
                if (buildPayload.length() <= 0) {
                    return;
                }
                final UploadTask uploadTask = new UploadTask(ReportManager.appContext, this.sessionInfo);
                uploadTask.setConfigListener(this);
                if (this.identityInfo.isEnabled()) {
                    uploadTask.setCancelled(true);
                }
                uploadTask.setPayload(buildPayload);
                uploadTask.setEncryption(this.shouldEncrypt());
                uploadTask.startUpload();
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Wraps the abChannel group and value as a single key/value pair inside a nested object under
     * a fixed key.
     */
    private void addIdentity(final JSONObject jsonObject) throws JSONException {
        final JSONObject jsonObject2 = new JSONObject();
        jsonObject2.put(StringUtils.getInstance(ReportManager.appContext).getGroup(), StringUtils.getInstance(ReportManager.appContext).getValue());
        jsonObject.put(decode(160, 170, 8994), jsonObject2);
    }

    /**
     * The config policy defaults to -1, which defers to the global AnalyticsConfig flag. 1 forces
     * encryption; 0 and any other value disable it.
     */
    private boolean shouldEncrypt() {
        switch (this.configPolicy.getSendPolicy(-1)) {
            case -1: {
                return AnalyticsConfig.sEncrypt;
            }
            case 0: {
                return false;
            }
            case 1: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Restarts the window at now rather than zero, so the limits keep applying from this moment.
     */
    private void resetWindow() {
        this.startEventCount = 0;
        this.endEventCount = 0;
        this.windowStartTime = System.currentTimeMillis();
    }

    /**
     * Passing exactly two ints adds a duration block; any other count skips it. The result is null
     * when the app key is empty, when the required device fields are missing, or when any step
     * throws, and in that last case the cache is also cleared.
     */
    protected JSONObject buildPayload(final int... array) {
        JSONObject config;
        SharedPreferences prefs;
        try {
            if (TextUtils.isEmpty(AnalyticsConfig.getAppkey(ReportManager.appContext))) {
                Logger.error(decode(170, 221, 7131));
                return null;
            }
            // Flushes pendingLogs into EventStore first, so the load below includes events still
            // held in memory.
            this.saveState(ReportManager.appContext);
            config = EventStore.getInstance(ReportManager.appContext).load();
            if (config == null) {
                config = new JSONObject();
            }
            JSONObject jsonObject4;
            try {
                jsonObject4 = config.getJSONObject(decode(221, 225, 2773));
            }
            catch (Throwable t4) {
                jsonObject4 = new JSONObject();
            }
            // Round-tripping through toString gives an independent copy. Later writes to the body
            // do not reach it, and the parts mirrored into it only feed the debug log at the end.
            final JSONObject jsonObject5 = new JSONObject(jsonObject4.toString());
            prefs = SharedPrefs.getPrefs(ReportManager.appContext);
            if (prefs != null) {
                final String s = prefs.getString(decode(225, 234, 83), "");
                if (!TextUtils.isEmpty(s)) {
                    jsonObject4.put(decode(234, 243, 2192), s);
                }
            }
            JSONObject jsonObject3;
            // The session block goes into both the body and the log copy only when a send is
            // forced and onEvent has recorded a non-zero id.
            if (this.sessionInfo.shouldReport() && this.lastSessionId != 0L) {
                jsonObject3 = new JSONObject();
                jsonObject3.put(decode(243, 245, 7982), this.lastSessionId);
                jsonObject4.put(decode(245, 257, 3349), jsonObject3);
                jsonObject5.put(decode(257, 269, 8164), jsonObject3);
            }
            jsonObject3 = new JSONObject();
            final JSONObject jsonObject = UsageTracker.getInstance(ReportManager.appContext).getPendingJson();
            if (jsonObject != null && jsonObject.length() > 0) {
                jsonObject3.put(decode(269, 271, 491), jsonObject);
            }
            final JSONObject jsonObject2 = UsageTracker.getInstance(ReportManager.appContext).drain();
            if (jsonObject2 != null && jsonObject2.length() > 0) {
                jsonObject3.put(decode(271, 278, 26), jsonObject2);
            }
            if (jsonObject3.length() > 0) {
                jsonObject4.put(decode(278, 280, 279), jsonObject3);
                jsonObject5.put(decode(280, 282, 5119), jsonObject3);
            }
            final String[] ids = com.umeng.analytics.AccountStore.getAccount(ReportManager.appContext);
            // The account is added only when the array exists and both of its first two entries
            // are non-empty.
            if (ids != null && !TextUtils.isEmpty(ids[0]) && !TextUtils.isEmpty(ids[1])) {
                final JSONObject idObject = new JSONObject();
                idObject.put(decode(282, 290, 4664), ids[0]);
                idObject.put(decode(290, 294, 8254), ids[1]);
                if (idObject.length() > 0) {
                    jsonObject4.put(decode(294, 305, 2524), idObject);
                    jsonObject5.put(decode(305, 316, 563), idObject);
                }
            }
            if (StringUtils.getInstance(ReportManager.appContext).isEnabled()) {
                this.addIdentity(jsonObject4);
            }
            this.identityInfo.applyPolicy(jsonObject4, ReportManager.appContext);
            // array[0] is divided by 1000 with integer division, so a delay of 2500 becomes 2;
            // array[1] is stored unchanged.
            if (array != null && array.length == 2) {
                final JSONObject durationObject = new JSONObject();
                final JSONObject timeObject = new JSONObject();
                timeObject.put(decode(316, 324, 7536), array[0] / 1000);
                timeObject.put(decode(324, 331, 8165), array[1]);
                durationObject.put(decode(331, 337, 623), timeObject);
                jsonObject4.put(decode(337, 351, 2542), durationObject);
            }
            // An empty body is removed from the stored object rather than sent as an empty object.
            if (jsonObject4.length() > 0) {
                config.put(decode(351, 355, 5948), jsonObject4);
            }
            else {
                try {
                    config.remove(decode(355, 359, 5983));
                }
                catch (Throwable t) {}
            }
            final JSONObject deviceInfo = new JSONObject();
            deviceInfo.put(decode(359, 365, 3103), AnalyticsConfig.getAppkey(ReportManager.appContext));
            deviceInfo.put(decode(365, 372, 4125), AnalyticsConfig.getChannel(ReportManager.appContext));
            final String secretHash = IoUtils.hash(AnalyticsConfig.getSecretKey(ReportManager.appContext));
            if (!TextUtils.isEmpty(secretHash)) {
                deviceInfo.put(decode(372, 378, 8904), secretHash);
            }
            deviceInfo.put(decode(378, 390, 3504), DeviceConfig.getApplicationLabel(ReportManager.appContext));
            deviceInfo.put(decode(390, 402, 3503), DeviceConfig.getPackageName(ReportManager.appContext));
            deviceInfo.put(decode(402, 415, 9127), DeviceConfig.getSignatureDigest(ReportManager.appContext));
            // If reading the stored version or parsing the version code throws, the catch writes
            // values from DeviceConfig instead. If parsing fails again there, the exception
            // reaches the outer catch.
            try {
                if (prefs == null) {
                    prefs = SharedPrefs.getPrefs(ReportManager.appContext);
                }
                if (prefs != null) {
                    final String stored = prefs.getString(decode(415, 424, 3683), "");
                    if (!TextUtils.isEmpty(stored)) {
                        deviceInfo.put(decode(424, 435, 3752), stored);
                        deviceInfo.put(decode(435, 447, 1330), prefs.getInt(decode(447, 456, 1252), 0));
                    }
                    else {
                        deviceInfo.put(decode(456, 467, 8996), DeviceConfig.getVersionName(ReportManager.appContext));
                        deviceInfo.put(decode(467, 479, 8075), Integer.parseInt(DeviceConfig.getVersionCode(ReportManager.appContext)));
                    }
                }
            }
            catch (Throwable t6) {
                deviceInfo.put(decode(479, 490, 9154), DeviceConfig.getVersionName(ReportManager.appContext));
                deviceInfo.put(decode(490, 502, 8063), Integer.parseInt(DeviceConfig.getVersionCode(ReportManager.appContext)));
            }
            if (AnalyticsConfig.mWrapperType != null && AnalyticsConfig.mWrapperVersion != null) {
                deviceInfo.put(decode(502, 514, 3863), AnalyticsConfig.mWrapperType);
                deviceInfo.put(decode(514, 529, 6977), AnalyticsConfig.mWrapperVersion);
            }
            deviceInfo.put(decode(529, 537, 7182), decode(537, 544, 4688));
            deviceInfo.put(decode(544, 555, 3476), AnalyticsConfig.getSDKVersion(ReportManager.appContext));
            deviceInfo.put(decode(555, 568, 7444), AnalyticsConfig.getVerticalType(ReportManager.appContext));
            deviceInfo.put(decode(568, 573, 6267), DeviceConfig.getDeviceIdHash(ReportManager.appContext));
            deviceInfo.put(decode(573, 576, 9239), DeviceConfig.readFirstLineValue());
            deviceInfo.put(decode(576, 578, 4411), decode(578, 585, 1834));
            deviceInfo.put(decode(585, 595, 5057), Build.VERSION.RELEASE);
            final int[] screenSize = DeviceConfig.getScreenSize(ReportManager.appContext);
            if (screenSize != null) {
                // Stored as index 1, a separator, then index 0 of the screen size array.
                deviceInfo.put(decode(595, 605, 7099), screenSize[1] + decode(605, 606, 6549) + screenSize[0]);
            }
            deviceInfo.put(decode(606, 608, 310), DeviceConfig.getMacAddress(ReportManager.appContext));
            deviceInfo.put(decode(608, 617, 263), DeviceConfig.getDeviceId(ReportManager.appContext));
            deviceInfo.put(decode(617, 629, 1929), Build.MODEL);
            deviceInfo.put(decode(629, 641, 2917), Build.BOARD);
            deviceInfo.put(decode(641, 653, 6614), Build.BRAND);
            deviceInfo.put(decode(653, 668, 5919), Build.TIME);
            deviceInfo.put(decode(668, 687, 5402), Build.MANUFACTURER);
            deviceInfo.put(decode(687, 700, 4131), Build.ID);
            deviceInfo.put(decode(700, 711, 9593), Build.DEVICE);
            final String romId = DeviceConfig.getRomId(ReportManager.appContext);
            if (!TextUtils.isEmpty(romId)) {
                deviceInfo.put(decode(711, 722, 6506), romId);
            }
            final String romType = DeviceConfig.getRomType(ReportManager.appContext);
            if (!TextUtils.isEmpty(romType)) {
                deviceInfo.put(decode(722, 736, 6106), romType);
            }
            // The array needs at least two entries; the first selects one of three fixed labels,
            // and a non-empty second entry is added as well.
            final String[] networkType = DeviceConfig.getNetworkType(ReportManager.appContext);
            if (decode(736, 741, 7590).equals(networkType[0])) {
                deviceInfo.put(decode(741, 747, 7197), decode(747, 751, 248));
            }
            else if (decode(751, 756, 9214).equals(networkType[0])) {
                deviceInfo.put(decode(756, 762, 6039), decode(762, 767, 5946));
            }
            else {
                deviceInfo.put(decode(767, 773, 1985), decode(773, 779, 1031));
            }
            if (!"".equals(networkType[1])) {
                deviceInfo.put(decode(779, 793, 613), networkType[1]);
            }
            final String networkCodes = DeviceConfig.getMccMnc(ReportManager.appContext);
            // An empty or null code is written as an empty string, so the key is always present.
            if (!TextUtils.isEmpty(networkCodes)) {
                deviceInfo.put(decode(793, 799, 7924), networkCodes);
            }
            else {
                deviceInfo.put(decode(799, 805, 2870), "");
            }
            final String[] countryAndLanguage = DeviceConfig.getCountryAndLanguage(ReportManager.appContext);
            deviceInfo.put(decode(805, 812, 6529), countryAndLanguage[0]);
            deviceInfo.put(decode(812, 820, 6561), countryAndLanguage[1]);
            deviceInfo.put(decode(820, 828, 9606), DeviceConfig.getTimeZoneOffset(ReportManager.appContext));
            deviceInfo.put(decode(828, 835, 4300), DeviceConfig.getNetworkOperatorName(ReportManager.appContext));
            // A null prefs throws here and is swallowed, so these three counters are left out.
            try {
                deviceInfo.put(decode(835, 854, 6675), prefs.getInt(decode(854, 872, 9179), 0));
                deviceInfo.put(decode(872, 887, 5252), prefs.getInt(decode(887, 902, 2396), 0));
                deviceInfo.put(decode(902, 910, 3400), prefs.getInt(decode(910, 931, 9870), 0));
            }
            catch (Exception ex) {}
            try {
                final ConfigData config2 = ConfigStore.getInstance(ReportManager.appContext).getConfig();
                if (config2 != null) {
                    deviceInfo.put(decode(931, 938, 2849), Base64.encodeToString(new Serializer().serialize(config2), 0));
                }
            }
            catch (Exception ex2) {}
            config.put(decode(938, 944, 6545), deviceInfo);
            // Every getString throws if its key is missing from deviceInfo, which sends control to
            // the outer catch, clears the cache and returns null.
            jsonObject5.put(decode(944, 955, 1019), deviceInfo.getString(decode(955, 966, 7646)))
                    .put(decode(966, 975, 101), deviceInfo.getString(decode(975, 984, 3809)))
                    .put(decode(984, 996, 6613), deviceInfo.getString(decode(996, 1008, 6001)))
                    .put(decode(1008, 1015, 2379), deviceInfo.getString(decode(1015, 1027, 2559)))
                    .put(decode(1027, 1033, 5450), deviceInfo.getString(decode(1033, 1039, 4196)))
                    .put(decode(1039, 1046, 4727), deviceInfo.getString(decode(1046, 1053, 5862)));
            // A failed check nulls the result, but the debug log and the preference cleanup below
            // still run.
            if (!this.hasRequiredFields(deviceInfo)) {
                config = null;
            }
            if (Logger.enabled && jsonObject5.length() > 0) {
                Logger.log(String.valueOf(jsonObject5));
            }
        }
        catch (Throwable tr) {
            CacheManager.getInstance(ReportManager.appContext).clearCache();
            return null;
        }
        // Reached both with a payload and with a null result from the field check; four keys are
        // removed in either case.
        if (prefs != null) {
            try {
                final SharedPreferences.Editor edit = prefs.edit();
                edit.remove(decode(1053, 1062, 9416));
                edit.remove(decode(1062, 1071, 6262));
                edit.remove(decode(1071, 1080, 6145));
                edit.remove(decode(1080, 1096, 2202));
                edit.commit();
            }
            catch (Throwable t3) {}
        }
        return config;
    }

    @Override
    public void onTick() {
        if (DeviceConfig.isOnline(ReportManager.appContext)) {
            this.sendPending();
            return;
        }
        Logger.log(decode(1096, 1118, 7665));
    }

    /**
     * Also called from buildPayload, so every payload build flushes memory to EventStore and
     * persists the window start and both counters. Failures are swallowed.
     */
    public void saveState(final Context context) {
        try {
            if (ReportManager.appContext == null) {
                ReportManager.appContext = context;
            }
            if (this.pendingLogs.length() > 0) {
                EventStore.getInstance(ReportManager.appContext).save(this.pendingLogs);
                this.pendingLogs = new JSONArray();
            }
            SharedPrefs.getPrefs(ReportManager.appContext).edit()
                    .putLong(decode(1118, 1126, 1816), this.windowStartTime)
                    .putInt(decode(1126, 1130, 599), this.startEventCount)
                    .putInt(decode(1130, 1134, 1978), this.endEventCount)
                    .commit();
        }
        catch (Throwable t) {}
    }

    @Override
    public void onEvent(final Object o) {
        if (this.sessionInfo.shouldReport()) {
            // Records the first launch time whenever a send is forced, for buildPayload's session
            // block.
            this.lastSessionId = this.sessionInfo.getFirstLaunchTime();
        }
        boolean b = true;
        // 可能是普通事件类型
        if (o instanceof JSONObject) {
            b = false;
            try {
                // 添加到缓存中
                this.cacheEvent((JSONObject)o);
            }
            catch (Throwable t) {}
        }
        if (this.shouldSend(b)) {
            this.sendPending();
        }
    }

    @Override
    public void onConfigChanged(final ConfigStore.ConfigParams configParams) {
        this.abChannel.onConfigChanged(configParams);
        this.identityInfo.onConfigChanged(configParams);
        this.delayPolicy.onConfigChanged(configParams);
        this.selector.refreshDefaults(configParams);
        this.configValue = ConfigStore.getInstance(ReportManager.appContext).getParams().getOverrideKey(null);
    }

    /**
     * optString gives "" for a missing key, so each of the eight keys must be present and
     * non-empty for a true result.
     */
    public boolean hasRequiredFields(final JSONObject jsonObject) {
        return !TextUtils.isEmpty(jsonObject.optString(decode(1134, 1143, 3846)))
                && !TextUtils.isEmpty(jsonObject.optString(decode(1143, 1145, 4749)))
                && !TextUtils.isEmpty(jsonObject.optString(decode(1145, 1155, 8718)))
                && !TextUtils.isEmpty(jsonObject.optString(decode(1155, 1161, 9848)))
                && !TextUtils.isEmpty(jsonObject.optString(decode(1161, 1168, 60)))
                && !TextUtils.isEmpty(jsonObject.optString(decode(1168, 1181, 2483)))
                && !TextUtils.isEmpty(jsonObject.optString(decode(1181, 1193, 792)))
                && !TextUtils.isEmpty(jsonObject.optString(decode(1193, 1204, 5440)));
    }

    @Override
    public void onFlush() {
        this.persistEvent(this.buildPayload(new int[0]));
    }

    /**
     * Inner class bound to its ReportManager: its constructor reads the outer configPolicy, and
     * its strategies use the outer session, identity, gate and context. It keeps one current
     * strategy and reuses it when the same type is chosen again, so that strategy's state
     * survives.
     */
    public class SenderSelector
    {
        /**
         * Local table for the nested decode, which uses the same XOR-per-entry scheme; decode(0,
         * 3, 4241) gives three characters.
         */
        private static short[] charTable = {4291, 4289, 4293};
        private static String decode(final int start, final int end, final int key) {
            final int k = end - start;
            final char[] value = new char[k];
            for (int i = 0; i < k; ++i) {
                value[i] = (char)(SenderSelector.charTable[start + i] ^ key);
            }
            return new String(value);
        }
        /**
         * Null until the first updateStrategy call.
         */
        private SendStrategies.Strategy strategy;
        /**
         * Strategy type from the config session settings; -1 means none, and then the fallback is
         * used.
         */
        private int defaultType;
        private int defaultSubtype;
        /**
         * Set only through setFallback; -1 until then.
         */
        private int fallbackType;
        private int fallbackSubtype;
        
        /**
         * The settings array from config must have at least two entries: index 0 gives the default
         * type and index 1 the default subtype.
         */
        public SenderSelector() {
            this.defaultType = -1;
            this.defaultSubtype = -1;
            this.fallbackType = -1;
            this.fallbackSubtype = -1;
            final int[] sessionSettings = ReportManager.this.configPolicy.getSessionSettings(-1, -1);
            this.defaultType = sessionSettings[0];
            this.defaultSubtype = sessionSettings[1];
        }
        
        /**
         * Maps a type code to a strategy and returns the current one when it is already of that
         * class. Only type 6 uses the interval, and it updates the interval on reuse: for example
         * (6, 90000) with a current TimedStrategy returns it with 90000 set. Unknown codes, -1
         * included, fall to SimpleStrategy like type 1.
         */
        private SendStrategies.Strategy createStrategy(final int type, final int interval) {
            SendStrategies.Strategy strategy = null;
            switch (type) {
                case 1: {
                    if (this.strategy instanceof SendStrategies.SimpleStrategy) {
                        strategy = this.strategy;
                        break;
                    }
                    strategy = new SendStrategies.SimpleStrategy();
                    break;
                }
                case 6: {
                    if (this.strategy instanceof SendStrategies.TimedStrategy) {
                        strategy = this.strategy;
                        ((SendStrategies.TimedStrategy)strategy).setIntervalMillis(interval);
                        break;
                    }
                    strategy = new SendStrategies.TimedStrategy(ReportManager.this.sessionInfo, interval);
                    break;
                }
                case 5: {
                    if (this.strategy instanceof SendStrategies.FileStrategy) {
                        strategy = this.strategy;
                        break;
                    }
                    strategy = new SendStrategies.FileStrategy(ReportManager.appContext);
                    break;
                }
                case 0: {
                    if (this.strategy instanceof SendStrategies.DirectStrategy) {
                        strategy = this.strategy;
                        break;
                    }
                    strategy = new SendStrategies.DirectStrategy();
                    break;
                }
                case 4: {
                    if (this.strategy instanceof SendStrategies.SessionStrategy) {
                        strategy = this.strategy;
                        break;
                    }
                    strategy = new SendStrategies.SessionStrategy(ReportManager.this.sessionInfo);
                    break;
                }
                case 8: {
                    if (this.strategy instanceof SendStrategies.SessionStatsStrategy) {
                        strategy = this.strategy;
                        break;
                    }
                    strategy = new SendStrategies.SessionStatsStrategy(ReportManager.this.sessionInfo);
                    break;
                }
                default: {
                    if (this.strategy instanceof SendStrategies.SimpleStrategy) {
                        strategy = this.strategy;
                        break;
                    }
                    strategy = new SendStrategies.SimpleStrategy();
                    break;
                }
            }
            return strategy;
        }
        
        /**
         * Consulted only while the config default type is -1.
         */
        public void setFallback(final int fallbackType, final int fallbackSubtype) {
            this.fallbackType = fallbackType;
            this.fallbackSubtype = fallbackSubtype;
        }
        
        /**
         * Runs on every config change, replacing both defaults; the fallback pair is left as it
         * is.
         */
        public void refreshDefaults(final ConfigStore.ConfigParams configParams) {
            final int[] sessionSettings = configParams.getSessionSettings(-1, -1);
            this.defaultType = sessionSettings[0];
            this.defaultSubtype = sessionSettings[1];
        }
        
        /**
         * Checks run in order: an enabled identity policy wins; then a still-ready periodic
         * strategy is kept; then, for events or when the gate is closed, the debug log strategy,
         * config defaults, or the abChannel value is chosen. Otherwise a new periodic strategy is
         * created and a send is scheduled.
         */
        protected void updateStrategy(final boolean b) {
            if (ReportManager.this.identityInfo.isEnabled()) {
                // An existing IdentityStrategy is kept only while it reports ready; otherwise a
                // new one replaces it.
                this.strategy = ((this.strategy instanceof SendStrategies.IdentityStrategy && this.strategy.isReady()) ? this.strategy : new SendStrategies.IdentityStrategy(ReportManager.this.sessionInfo, ReportManager.this.identityInfo));
                return;
            }
            if (this.strategy instanceof SendStrategies.PeriodicStrategy && this.strategy.isReady()) {
                return;
            }
            // The flag is false for JSON events, so they never reach the periodic path below; the
            // gate is asked only when the flag is true.
            if (!b || !ReportManager.this.delayPolicy.shouldSend()) {
                // Needs both the global log switch and the config debug flag.
                if (Logger.enabled && ReportManager.this.configPolicy.isDebugEnabled()) {
                    this.strategy = new SendStrategies.LogStrategy(ReportManager.this.sessionInfo);
                    return;
                }
                // When abChannel is disabled, or its key does not match the constant, the config
                // defaults apply. The fallback is used only if no default type is set.
                if (!ReportManager.this.abChannel.isEnabled()) {
                    // Config defaults override the fallback whenever the default type is set. For
                    // example a default of -1 and a fallback of (4, 0) gives type 4, a
                    // SessionStrategy.
                    int type = this.fallbackType;
                    int subtype = this.fallbackSubtype;
                    if (this.defaultType != -1) {
                        type = this.defaultType;
                        subtype = this.defaultSubtype;
                    }
                    this.strategy = this.createStrategy(type, subtype);
                    return;
                }
                if (!decode(0, 3, 4241).equals(ReportManager.this.abChannel.getGroup())) {
                    int type = this.fallbackType;
                    int subtype = this.fallbackSubtype;
                    if (this.defaultType != -1) {
                        type = this.defaultType;
                        subtype = this.defaultSubtype;
                    }
                    this.strategy = this.createStrategy(type, subtype);
                    return;
                }
                final int policy = ReportManager.this.abChannel.getValue();
                int interval = 0;
                // Only type 6 needs an interval: the config data interval, with 90000 as its
                // default, if one is set; otherwise the default subtype if positive, else the
                // fallback subtype.
                if (policy == 6) {
                    if (ReportManager.this.configPolicy.hasDataInterval()) {
                        interval = ReportManager.this.configPolicy.getDataIntervalMillis(90000);
                    }
                    else {
                        interval = ((this.defaultSubtype > 0) ? this.defaultSubtype : this.fallbackSubtype);
                    }
                }
                this.strategy = this.createStrategy(ReportManager.this.abChannel.getValue(), interval);
                return;
            }
            // The gate's delay, narrowed to int, is used both for the strategy and for the
            // scheduled send.
            this.strategy = new SendStrategies.PeriodicStrategy((int)ReportManager.this.delayPolicy.getHashValue());
            ReportManager.this.requestSend((int)ReportManager.this.delayPolicy.getHashValue());
        }
        
        /**
         * Not a plain getter: each call may replace the strategy and may schedule a send.
         */
        public SendStrategies.Strategy getStrategy(final boolean b) {
            this.updateStrategy(b);
            return this.strategy;
        }
    }
}
