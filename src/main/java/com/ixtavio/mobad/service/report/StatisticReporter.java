/*
 * A process-wide singleton that assembles JSON report records and hands them to a background
 * executor for sending. init must run before any report, because it stores the context, app id,
 * channel id and mode and creates the sender and record store that later calls read. Each report
 * method starts from buildBase, adds its own fields and passes the object to sendAsync, which
 * queues a task that sends it with a key from the ad service. reportIfDue sends at most once per
 * 24 hours through lastReportTime. createRequestInfo returns the base object wrapped for the
 * caller instead of sending it.
 */
package com.ixtavio.mobad.service.report;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.info.AppInfoUtils;
import com.ixtavio.cmn.an.info.SystemInfoUtils;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.device.SystemPropertyReader;
import com.ixtavio.cmn.identify.IdentifyConfig;
import com.ixtavio.cmn.stats.StatFacade;
import com.ixtavio.mobad.provider.record.RecordStore;
import com.ixtavio.mobad.provider.statistic.StatisticModelIdentify;
import com.ixtavio.mobad.provider.statistic.StatisticSender;
import com.ixtavio.mobad.service.AdService;
import com.ixtavio.mobad.service.info.DeviceInfoManager;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计日志
 */
public class StatisticReporter {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static StatisticReporter instance = null;

    /**
     * Source table for decode. Each string used here is a slice of these values selected by a
     * start and end index and XOR-ed with a per-call key, so every start/end pair passed to decode
     * must lie within this array's length.
     */
    private static short[] encoded = {6975, 6974, 6956, 6983, 6994, 8091, 8094, 8075, 8094, 8107, 8070, 8079, 8090, 6747,
            6746, 6682, 6724, 6751, 6744, 6720, 967, 962, 982, 969, 981, 1007, 962, 6746, 6748, 2023, 2018, 2005, 2025,
            2035, 2036, 2021, 2019, 5339, 5373, 5322, 5317, 5368, 5357, 1313, 1334, 1337, 1280, 1335, 1315, 1307, 1334,
            8864, 8887, 8870, 8273, 1707, 1706, 1690, 1718, 1725, 1724, 5841, 5843, 5838, 5826, 5828, 5842, 5842, 6607,
            6600, 6619, 6634, 6655, 4631, 4656, 4645, 4656, 4653, 4663, 4656, 4653, 4647, 4617, 4645, 4650, 4645, 4643,
            4641, 4662, 4974, 4985, 4985, 4964, 4985, 4913, 2755, 2758, 2801, 2765, 2775, 2768, 2753, 2759, 5924, 5891,
            5910, 5891, 5918, 5892, 5891, 5918, 5908, 5946, 5910, 5913, 5910, 5904, 5906, 5893, 6660, 6690, 6677, 6682,
            6695, 6706, 2723, 2728, 2747, 2706, 2725, 2730, 2711, 2724, 2739, 9426, 9461, 9440, 9461, 9448, 9458, 9461,
            9448, 9442, 9420, 9440, 9455, 9440, 9446, 9444, 9459, 2735, 2744, 2743, 2702, 2745, 2733, 2709, 2744, 8871,
            8880, 8868, 8860, 8881, 2152, 2127, 2138, 2127, 2130, 2120, 2127, 2130, 2136, 2166, 2138, 2133, 2138, 2140,
            2142, 2121, 9471, 9466, 9454, 9457, 9453, 9431, 9466, 4072, 4067, 4081, 4054, 4073, 4085, 4047, 4066, 5211,
            5244, 5225, 5244, 5217, 5243, 5244, 5217, 5227, 5189, 5225, 5222, 5225, 5231, 5229, 5242, 1421, 1436, 1436,
            1445, 1416, 4655, 4663, 4637, 4653, 4670, 4657, 4667, 3071, 3047, 3010, 3054, 3044, 3050, 3069, 6807, 6815,
            6802, 8842, 8862, 4513, 4525, 4532, 4519, 4528, 4500, 4513, 3070, 3043, 3055, 3026, 3061, 3069, 3060, 1403,
            1406, 1387, 1406, 1355, 1382, 1391, 1402, 6992, 6989, 6998, 7035, 7006, 6987, 7006, 6987, 6982, 6991, 7002,
            5972, 6003, 5990, 6003, 5998, 6004, 6003, 5998, 5988, 5962, 5990, 5993, 5990, 5984, 5986, 6005, 8820, 8787,
            8774, 8787, 8782, 8788, 8787, 8782, 8772, 8810, 8774, 8777, 8774, 8768, 8770, 8789, 8829, 8810, 8831, 8800,
            8829, 8827, 8751, 8801, 8826, 8803, 8803, 3496, 3501, 3512, 3501, 3480, 3509, 3516, 3497, 5093, 5092, 5028,
            5098, 5094, 5116, 5095, 5117, 7748, 7745, 7765, 7754, 7766, 7788, 7745, 2639, 2652, 2639, 2628, 2654, 7289,
            7282, 7289, 2777, 2799, 2755, 2777, 2754, 2776, 4581, 4547, 4596, 4603, 4550, 4563, 5896, 5919, 5919, 5890,
            5919, 5975, 6717, 6712, 6701, 6712, 6669, 6688, 6697, 6716, 5713, 5712, 5648, 5710, 5717, 5714, 5706, 5025,
            5028, 5040, 5039, 5043, 5001, 5028, 3398, 3392, 2316, 2313, 2366, 2306, 2328, 2335, 2318, 2312, 8563, 8548,
            8555, 8543, 8548, 8563, 8560, 5680, 5681, 5676, 5643, 5687, 5677, 5674, 5691, 5693, 3129, 3103, 3112, 3111,
            3098, 3087, 7180, 7182, 7187, 7199, 7193, 7183, 7183, 4918, 4897, 4910, 4887, 4896, 4916, 4876, 4897, 9088,
            9111, 9094, 9477, 4576, 4583, 4596, 4549, 4560, 3563, 3532, 3545, 3532, 3537, 3531, 3532, 3537, 3547, 3573,
            3545, 3542, 3545, 3551, 3549, 3530, 2137, 2126, 2126, 2131, 2126, 2054, 2616, 2617, 2681, 2615, 2616, 2621,
            2615, 2623, 5576, 5595, 5593, 5625, 5588, 5597, 5576, 6199, 8986, 9021, 9000, 9021, 8992, 9018, 9021, 8992,
            9002, 8964, 9000, 8999, 9000, 9006, 9004, 9019, 6995, 6980, 6980, 7001, 6980, 6924, 8141, 8136, 8157, 8136,
            8189, 8144, 8153, 8140, 1335, 1334, 1398, 1320, 1331, 1332, 1324, 3254, 3251, 3239, 3256, 3236, 3230, 3251,
            6370, 6372, 5608, 5613, 5594, 5606, 5628, 5627, 5610, 5612, 8889, 8863, 8872, 8871, 8858, 8847, 8634, 8621,
            8610, 8603, 8620, 8632, 8576, 8621, 428, 443, 426, 4758, 5890, 5891, 5939, 5919, 5908, 5909, 5077, 5076,
            5098, 5076, 5056, 7102, 7065, 7052, 7065, 7044, 7070, 7065, 7044, 7054, 7072, 7052, 7043, 7052, 7050, 7048,
            7071, 6452, 6435, 6435, 6462, 6435, 6507, 2292, 2289, 2276, 2289, 2244, 2281, 2272, 2293, 5452, 5453, 5389,
            5459, 5448, 5455, 5463, 1390, 1387, 1407, 1376, 1404, 1350, 1387, 458, 460, 3352, 3357, 3370, 3350, 3340,
            3339, 3354, 3356, 8727, 8753, 8710, 8713, 8756, 8737, 342, 321, 334, 375, 320, 340, 364, 321, 3508, 3491,
            3506, 3722, 9519, 9480, 9501, 9480, 9493, 9487, 9480, 9493, 9503, 9521, 9501, 9490, 9501, 9499, 9497, 9486,
            3977, 3998, 3998, 3971, 3998, 4054, 6107, 6106, 6042, 6100, 6107, 6110, 6100, 6108, 6819, 6832, 6834, 6802,
            6847, 6838, 6819, 8006, 8004, 8019, 8014, 8008, 8009, 8051, 8030, 8023, 8002, 8010, 8045, 8048, 8055, 8021,
            8038, 8049, 8457, 8494, 8499, 8500, 8467, 8484, 8491, 8470, 8485, 8498, 6021, 6034, 6047, 6042, 6039, 1424,
            5517, 4227, 4260, 4273, 4260, 4281, 4259, 4260, 4281, 4275, 4253, 4273, 4286, 4273, 4279, 4277, 4258, 4533,
            4514, 4514, 4543, 4514, 4586, 1022, 1023, 959, 1015, 1002, 994, 1021, 993, 1015, 8860, 8891, 8870, 8865,
            8835, 8880, 8871, 1982, 1945, 1924, 1923, 1956, 1939, 1948, 1953, 1938, 1925, 6418, 6405, 6408, 6413, 6400,
            6273, 6083, 6413, 6442, 6463, 6442, 6455, 6445, 6442, 6455, 6461, 6419, 6463, 6448, 6463, 6457, 6459, 6444,
            1815, 1792, 1792, 1821, 1792, 1864, 5021, 5016, 5005, 5016, 5037, 4992, 5001, 5020, 6785, 6784, 6848, 6798,
            6848, 6813, 6814, 9922, 9957, 9968, 9957, 9976, 9954, 9957, 9976, 9970, 9948, 9968, 9983, 9968, 9974, 9972,
            9955, 1337, 1326, 1326, 1331, 1326, 1382, 3737, 3726, 3713, 3765, 3726, 3737, 3738, 2036, 2002, 2021, 2026,
            2007, 1986, 4840, 4851, 4863, 4822, 4857, 4853, 4861, 5005, 5000, 5021, 5000, 5053, 5008, 5017, 5004, 4253,
            4252, 4316, 4226, 4249, 4254, 4230, 2804, 2801, 2789, 2810, 2790, 2780, 2801, 9398, 9392, 9748, 9745, 9766,
            9754, 9728, 9735, 9750, 9744, 7230, 7209, 7206, 7186, 7230, 7208, 7231, 7204, 7212, 7201, 1947, 1981, 1930,
            1925, 1976, 1965, 9695, 9694, 9667, 9700, 9688, 9666, 9669, 9684, 9682, 5047, 5045, 5032, 5028, 5026, 5044,
            5044, 5785, 5774, 5761, 5816, 5775, 5787, 5795, 5774, 4696, 4687, 4702, 9782, 8142, 8137, 8154, 8171, 8190,
            9462, 9425, 9412, 9425, 9420, 9430, 9425, 9420, 9414, 9448, 9412, 9419, 9412, 9410, 9408, 9431, 7301, 7314,
            7314, 7311, 7314, 7386, 1563, 1548, 1539, 1591, 1563, 1549, 1562, 1537, 1545, 1540};

    /**
     * Set by init. buildBase reads it for app and device info, and createRequestInfo reads its
     * package name, so calls made before init pass a null context to those helpers.
     */
    private Context context;

    private String appId;

    /**
     * Written into most events as a string through "" + channelId, so 7 becomes "7".
     * reportEventDetail and reportEventEx also carry a separate caller-supplied channel as a
     * number.
     */
    private int channelId;

    /**
     * Created by init. Both send tasks check it for null when they run and log instead of sending.
     */
    private StatisticSender statisticSender;

    /**
     * Read only by the daily task, to recover the last report time when the in-memory value is
     * still unset.
     */
    private RecordStore recordStore;

    /**
     * buildBase writes this value, or an empty string when it is null or empty, so the key is
     * always present.
     */
    private String extra;

    /**
     * Stored by init and copied into every base object.
     */
    private int mode;

    /**
     * Milliseconds of the last daily send. Zero or less means unknown, so the daily task asks
     * recordStore first.
     */
    private long lastReportTime = 0L;

    /**
     * Same scheme as the other decode: for example, decode(0, 5, k) reads entries 0 through 4 and
     * yields five characters.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private StatisticReporter() {
    }

    /**
     * The unsynchronized check returns an existing instance without locking. The second null check
     * inside the lock stops two threads that both saw null from each creating an instance.
     */
    public static StatisticReporter getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (StatisticReporter.class) {
            if (instance == null) {
                instance = new StatisticReporter();
            }
        }
        return instance;
    }

    /**
     * Calling this again replaces the sender and record store with new ones built from the new
     * context. The sender receives a model identify made from IdentifyConfig's model id and key.
     */
    public void init(Context context, String appId, int channelId, int mode) {
        this.context = context;
        this.appId = appId;
        this.channelId = channelId;
        this.mode = mode;
        this.statisticSender = new StatisticSender(this.context, new StatisticModelIdentify(IdentifyConfig.getModelId(), IdentifyConfig.getModelKey()));
        recordStore = new RecordStore(context);
    }

    /**
     * URL编码，失败时返回空字符串
     */
    private String urlEncode(String value) {
        // Null or empty input is returned as is, so null stays null rather than becoming an empty
        // string.
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        try {
            // The charset name comes from decode. If the name were unsupported, the catch below
            // would turn the failure into an empty string.
            return URLEncoder.encode(value, decode(0, 5, 7018));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fields shared by every record: app id, app, system and device info from the helper classes,
     * system properties, mode and extra. A JSONException propagates to the caller. Each report
     * method catches it and drops that event, while createRequestInfo swallows it.
     */
    private JSONObject buildBase() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(decode(210, 215, 1516), this.appId);
        obj.put(decode(215, 222, 4703), AppInfoUtils.getAppInfo(this.context));
        obj.put(decode(222, 229, 2959), SystemInfoUtils.getSystemInfo());
        obj.put(decode(229, 232, 6902), StatFacade.getDeviceInfo(this.context));
        obj.put(decode(232, 234, 8959), SystemPropertyReader.readSystemProperty());
        obj.put(decode(234, 241, 4546), this.mode);
        obj.put(decode(241, 248, 2971), TextUtils.isEmpty(this.extra)?"":this.extra);
        return obj;
    }

    /**
     * Adds text under one key only when both the object and the text are present. Unlike putValue,
     * a null or empty text leaves the key absent. JSON errors are logged, not rethrown.
     */
    private void putOptional(JSONObject jo, String text) {
        if (jo != null && !TextUtils.isEmpty(text)) {
            try {
                jo.put(decode(95, 103, 2722), text);
            } catch (JSONException e) {
                Logger.debug(decode(103, 119, 6007), "", e);
            }
        }
    }

    /**
     * Writes the same channel id string under two keys. A null object is ignored.
     */
    private void putChannelId(JSONObject jo) {
        if (jo != null) {
            try {
                jo.put(decode(119, 125, 6769), "" + this.channelId);
                jo.put(decode(125, 134, 2753), "" + this.channelId);
            } catch (JSONException e) {
                Logger.debug(decode(134, 150, 9345), "", e);
            }
        }
    }

    /**
     * Writes text under two keys and substitutes an empty string for null, so both keys are always
     * present.
     */
    private static void putValueOrEmpty(JSONObject jo, String text) {
        if (jo != null) {
            try {
                jo.put(decode(150, 158, 2780), text == null ? "" : text);
                jo.put(decode(158, 163, 8917), text == null ? "" : text);
            } catch (JSONException e) {
                Logger.debug(decode(163, 179, 2107), "", e);
            }
        }
    }

    /**
     * Writes text under two keys exactly as given. org.json's put with a null value removes the
     * key, so a null text leaves both keys absent.
     */
    private static void putValue(JSONObject jo, String text) {
        if (jo != null) {
            try {
                jo.put(decode(179, 186, 9374), text);
                jo.put(decode(186, 194, 3974), text);
            } catch (JSONException e) {
                Logger.debug(decode(194, 210, 5128), "", e);
            }
        }
    }

    /**
     * Writes the event kind under two keys. Callers set the kind before adding the other fields.
     */
    private void putKind(JSONObject jo, String text) {
        if (jo != null) {
            try {
                jo.put(decode(248, 256, 1311), text);
                jo.put(decode(256, 267, 6975), text);
            } catch (JSONException e) {
                Logger.debug(decode(267, 283, 5895), "", e);
            }
        }
    }

    /**
     * An empty package is rejected by logging and returning before any JSON is built. Otherwise
     * the record gets a fixed event type, the package, a fixed marker, the error code and the
     * channel id. Any exception, including one from buildBase, is logged and the event is dropped.
     */
    public void reportCode(String testAppPkg, int errorCode) {
        boolean empty = TextUtils.isEmpty(testAppPkg);
        String tag = decode(283, 299, 8743);
        if (empty) {
            Logger.error(tag, decode(299, 310, 8719));
            return;
        }
        try {
            JSONObject jsonObject = buildBase();
            jsonObject.put(decode(310, 318, 3532), decode(318, 326, 5001));
            jsonObject.put(decode(326, 333, 7717), testAppPkg);
            jsonObject.put(decode(333, 338, 2602), decode(338, 341, 7240));
            // The code is sent as decimal text, so -3 becomes "-3".
            jsonObject.put(decode(341, 347, 2732), String.valueOf(errorCode));
            jsonObject.put(decode(347, 353, 4496), "" + this.channelId);
            sendAsync(jsonObject);
        } catch (Exception e) {
            Logger.errorWithCause(tag, decode(353, 359, 5997), e);
        }
    }

    /**
     * A null errCode or adId becomes an empty string. errCode is also URL-encoded, so a space
     * becomes "+". showDelay and load are stored as JSON numbers, and downPos is put as given.
     */
    public void reportEventDetail(String downPos, String adId, int channel, long showDelay, String errCode, long load) {
        try {
            JSONObject jsonObject = buildBase();
            jsonObject.put(decode(359, 367, 6745), decode(367, 374, 5693));
            jsonObject.put(decode(374, 381, 5056), downPos);
            jsonObject.put(decode(381, 383, 3380), showDelay);
            jsonObject.put(decode(383, 391, 2413), decode(391, 398, 8448));
            jsonObject.put(decode(398, 407, 5720), channel);
            jsonObject.put(decode(407, 413, 3148), "" + this.channelId);
            jsonObject.put(decode(413, 420, 7292), urlEncode(errCode == null ? "" : errCode));
            jsonObject.put(decode(420, 428, 4933), adId == null ? "" : adId);
            jsonObject.put(decode(428, 431, 9202), decode(431, 432, 9524));
            jsonObject.put(decode(432, 437, 4499), load);
            sendAsync(jsonObject);
        } catch (Exception e) {
            Logger.errorWithCause(decode(437, 453, 3512), decode(453, 459, 2108), e);
        }
    }

    /**
     * The three texts are treated differently for null. value is dropped when null, bodyParts is
     * added only when non-empty, and text is always present, as an empty string if null.
     */
    public void reportWithTexts(String value, String bodyParts, String text) {
        try {
            JSONObject jsonObject = buildBase();
            putKind(jsonObject, decode(459, 467, 2644));
            putValue(jsonObject, value);
            putOptional(jsonObject, bodyParts);
            putValueOrEmpty(jsonObject, text);
            jsonObject.put(decode(467, 474, 5549), decode(474, 475, 6149));
            putChannelId(jsonObject);
            sendAsync(jsonObject);
        } catch (Exception e) {
            Logger.errorWithCause(decode(475, 491, 9033), decode(491, 497, 6966), e);
        }
    }

    /**
     * Delegates with an empty ext, which reportWithExtra skips, so this event has no ext key.
     */
    public void reportWithCount(String posId, String x, String requestId, int code, long cost) {
        reportWithExtra(posId, x, requestId, code, cost, "");
    }

    /**
     * posId and adId are put as given, so a null value removes that key. A null requestId becomes
     * an empty string, and code is sent as decimal text.
     */
    public void reportWithExtra(String posId, String adId, String requestId, int code, long cost, String ext) {
        try {
            JSONObject jsonObject = buildBase();
            jsonObject.put(decode(497, 505, 8105), decode(505, 512, 1371));
            jsonObject.put(decode(512, 519, 3287), posId);
            jsonObject.put(decode(519, 521, 6288), cost);
            jsonObject.put(decode(521, 529, 5513), adId);
            jsonObject.put(decode(529, 535, 8908), "" + this.channelId);
            jsonObject.put(decode(535, 543, 8649), requestId == null ? "" : requestId);
            jsonObject.put(decode(543, 546, 478), decode(546, 547, 4772));
            jsonObject.put(decode(547, 553, 6000), "" + code);
            // Uses the one-argument URLEncoder.encode, which applies the platform default charset
            // rather than the charset urlEncode passes.
            if (!TextUtils.isEmpty(ext)) {
                jsonObject.put(decode(553, 558, 5031), URLEncoder.encode(ext));
            }
            sendAsync(jsonObject);
        } catch (Exception e) {
            Logger.errorWithCause(decode(558, 574, 7149), decode(574, 580, 6481), e);
        }
    }

    /**
     * Same shape as reportWithExtra but without code or ext. Here tag is a field value, not a log
     * tag.
     */
    public void reportTimedEvent(String posId, String tag, String requestId, long cost) {
        try {
            JSONObject jsonObject = buildBase();
            jsonObject.put(decode(580, 588, 2192), decode(588, 595, 5408));
            jsonObject.put(decode(595, 602, 1295), posId);
            jsonObject.put(decode(602, 604, 440), cost);
            jsonObject.put(decode(604, 612, 3449), tag);
            jsonObject.put(decode(612, 618, 8802), "" + this.channelId);
            jsonObject.put(decode(618, 626, 293), requestId == null ? "" : requestId);
            jsonObject.put(decode(626, 629, 3526), decode(629, 630, 3771));
            sendAsync(jsonObject);
        } catch (Exception e) {
            Logger.errorWithCause(decode(630, 646, 9596), decode(646, 652, 4076), e);
        }
    }

    /**
     * Adds two device identifiers from DeviceInfoManager. flag is sent as one of two one-character
     * strings rather than a JSON boolean. interactionType and interactionDesc are put as given, so
     * a null removes that key.
     */
    public void reportDeviceEvent(String posId, String adId, String requestId, String interactionType, String interactionDesc, boolean flag) {
        try {
            JSONObject jsonObject = buildBase();
            putKind(jsonObject, decode(652, 660, 6071));
            putValue(jsonObject, posId);
            putOptional(jsonObject, adId);
            putValueOrEmpty(jsonObject, requestId);
            jsonObject.put(decode(660, 667, 6854), interactionType);
            jsonObject.put(decode(667, 677, 7975), interactionDesc);
            putChannelId(jsonObject);
            jsonObject.put(decode(677, 684, 7939), DeviceInfoManager.getInstance().getSecondaryImei());
            jsonObject.put(decode(684, 694, 8512), DeviceInfoManager.getInstance().getImei());
            jsonObject.put(decode(694, 699, 6131), flag ? decode(699, 700, 1441) : decode(700, 701, 5565));
            sendAsync(jsonObject);
        } catch (Exception e) {
            Logger.errorWithCause(decode(701, 717, 4304), decode(717, 723, 4560), e);
        }
    }

    /**
     * Same layout as reportDeviceEvent, but without the two interaction fields.
     */
    public void reportSimpleEvent(String posId, String adId, String requestId, boolean flag) {
        try {
            JSONObject jsonObject = buildBase();
            putKind(jsonObject, decode(723, 732, 914));
            putValue(jsonObject, posId);
            putOptional(jsonObject, adId);
            putValueOrEmpty(jsonObject, requestId);
            putChannelId(jsonObject);
            jsonObject.put(decode(732, 739, 8917), DeviceInfoManager.getInstance().getSecondaryImei());
            jsonObject.put(decode(739, 749, 2039), DeviceInfoManager.getInstance().getImei());
            // flag picks between two single-character strings, as in reportDeviceEvent.
            jsonObject.put(decode(749, 754, 6500), flag ? decode(754, 755, 6320) : decode(755, 756, 6131));

            sendAsync(jsonObject);
        } catch (Exception e) {
            Logger.errorWithCause(decode(756, 772, 6494), decode(772, 778, 1906), e);
        }
    }

    /**
     * 异步发送数据
     */
    void sendAsync(final JSONObject jsonObject) {
        // Hands the send to ExecutorHolder's primary executor, so the calling thread does not
        // perform it. The queued object is sent as it stands when the task runs.
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            // Private table for this task's log tag and messages. The decode below shadows the
            // outer one and reads this array. Both the entries and the keys are negative, so their
            // sign bits cancel in the XOR and the cast to char keeps the low 16 bits.
            private final short[] encoded = {-18541, -18508, -18527, -18508, -18519, -18509, -18508, -18519, -18525,
                    -18547, -18527, -18514, -18527, -18521, -18523, -18510, -23693, -23688, -23753, -23691, -23710,
                    -23709, -23753, -23692, -23685, -23682, -23694, -23687, -23709, -23753, -23687, -23710, -23685,
                    -23685, -26516, -26521, -26584, -26514, -26519, -26527, -26524};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                String tag = decode(0, 16, -18496);
                // statisticSender is read when the task runs, not when it was queued. Because only
                // init assigns it, null here means init had not run by then.
                if (statisticSender == null) {
                    Logger.error(tag, decode(16, 34, -23785));
                    return;
                }
                try {
                    // Sends the serialized object with the report key from AdService. A failure is
                    // logged once and not retried.
                    statisticSender.send(AdService.getInstance().getReportKey(), jsonObject.toString());
                } catch (Exception e) {
                    Logger.error(tag, decode(34, 41, -26616));
                }
            }
        });
    }

    /**
     * 按日上报
     */
    public void reportIfDue() {
        // 24 * 60 * 60 * 1000 is 86,400,000 ms. With lastReportTime at 1,000, calls return here
        // until the clock passes 86,401,000. While lastReportTime is still 0, this check passes
        // and the task makes the final decision.
        if ((lastReportTime + 24 * 60 * 60 * 1000) > System.currentTimeMillis()) {
            return;
        }
        try {
            // The base object is built on the caller thread and captured by the task.
            final JSONObject jsonObject = buildBase();
            jsonObject.put(decode(778, 786, 5113), decode(786, 793, 6893));
            ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
                private final short[] encoded = {-24437, -24448, -24369, -24435, -24422, -24421, -24369, -24436,
                        -24445, -24442, -24438, -24447, -24421, -24369, -24447, -24422, -24445, -24445, -19961, -19936,
                        -19915, -19936, -19907, -19929, -19936, -19907, -19913, -19943, -19915, -19910, -19915, -19917,
                        -19919, -19930, -22887, -22894, -22819, -22885, -22884, -22892, -22895};

                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encoded[start + index] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public void run() {
                    String message = decode(0, 18, -24337);
                    String tag = decode(18, 34, -19884);
                    if (recordStore == null) {
                        Logger.error(tag, message);
                        return;
                    }
                    try {
                        // No send has been recorded by this instance yet, so the stored time is
                        // loaded before the window is checked again.
                        if (lastReportTime <= 0) {
                            lastReportTime = recordStore.getLastReportTime();
                        }
                        // Repeats the 24-hour check against the value just loaded, which may now
                        // block the send.
                        if ((lastReportTime + 24 * 60 * 60 * 1000) > System.currentTimeMillis()) {
                            return;
                        }
                        if (statisticSender == null) {
                            Logger.error(tag, message);
                            return;
                        }
                        // Uses the one-argument send, without the report key that sendAsync
                        // passes.
                        statisticSender.send(jsonObject.toString());
                        // Set only after send returns. An exception leaves the old value, so the
                        // next call tries again.
                        lastReportTime = System.currentTimeMillis();
                    } catch (Exception e) {
                        Logger.error(tag, decode(34, 41, -22787));
                    }
                }
            });
        } catch (Exception e) {
            // Reached only when building the object or queuing the task fails. Nothing is sent in
            // that case, and lastReportTime is left unchanged.
            Logger.errorWithCause(decode(793, 809, 9873), decode(809, 815, 1372), e);
        }
    }

    /**
     * Shared body of reportTagged and reportDefault, each of which passes a fixed adId. A null pkg
     * or ext becomes empty, and ext is URL-encoded. clickX is sent as decimal text, while
     * showDelay and p2 are sent as numbers.
     */
    private void reportDetail(String downPos, String adId, String pkg, int clickX, long showDelay, String ext, long p2) {
        try {
            JSONObject jsonObject = buildBase();
            jsonObject.put(decode(5, 13, 8191), decode(13, 20, 6711));
            jsonObject.put(decode(20, 27, 934), downPos);
            jsonObject.put(decode(27, 29, 6696), showDelay);
            jsonObject.put(decode(29, 37, 1926), adId);
            jsonObject.put(decode(37, 43, 5294), "" + this.channelId);
            jsonObject.put(decode(43, 51, 1362), pkg == null ? "" : pkg);
            jsonObject.put(decode(51, 54, 8914), decode(54, 55, 8291));
            jsonObject.put(decode(55, 61, 1753), "" + clickX);
            jsonObject.put(decode(61, 68, 5793), urlEncode(ext == null ? "" : ext));
            jsonObject.put(decode(68, 73, 6588), p2);

            sendAsync(jsonObject);
        } catch (Exception e) {
            Logger.errorWithCause(decode(73, 89, 4676), decode(89, 95, 4875), e);
        }
    }

    public void reportTagged(String cus_action, String event, int x, long y, String pkg, long p1) {
        // Arguments shift position: event lands in the pkg slot and pkg in the ext slot, so pkg
        // ends up URL-encoded. x, y and p1 fill clickX, showDelay and p2.
        reportDetail(cus_action, decode(815, 822, 3818), event, x, y, pkg, p1);
    }

    /**
     * Exceptions are swallowed. If buildBase throws, Params receives null. If a later put fails,
     * Params gets the fields added before the failure.
     */
    public RequestInfo.Params createRequestInfo() {
        JSONObject jsonObject = null;
        try {
            jsonObject = buildBase();
            jsonObject.put(decode(822, 828, 1921), "" + this.channelId);
            jsonObject.put(decode(828, 835, 4760), context.getPackageName());
        } catch (Exception e) {
        }
        return new RequestInfo.Params(jsonObject);
    }

    /**
     * A null extra or source becomes an empty string, and extra is URL-encoded. channel,
     * requestTime and status are stored as numbers next to the channel id string.
     */
    public void reportEventEx(String eventId, String source, int channel, long requestTime, String extra, long status) {
        try {
            JSONObject jsonObject = buildBase();
            jsonObject.put(decode(835, 843, 5097), decode(843, 850, 4337));
            jsonObject.put(decode(850, 857, 2709), eventId);
            jsonObject.put(decode(857, 859, 9412), requestTime);
            jsonObject.put(decode(859, 867, 9845), decode(867, 877, 7245));
            jsonObject.put(decode(877, 883, 2030), "" + this.channelId);
            jsonObject.put(decode(883, 892, 9655), channel);
            jsonObject.put(decode(892, 899, 5063), urlEncode(extra == null ? "" : extra));
            jsonObject.put(decode(899, 907, 5866), source == null ? "" : source);
            jsonObject.put(decode(907, 910, 4650), decode(910, 911, 9735));
            jsonObject.put(decode(911, 916, 8125), status);

            sendAsync(jsonObject);
        } catch (Exception e) {
            Logger.errorWithCause(decode(916, 932, 9381), decode(932, 938, 7392), e);
        }
    }

    public void reportDefault(String tag, String aid, int clickX, long clickY, String package_name, long p1) {
        // Same mapping as reportTagged: aid goes into the pkg slot and package_name into the
        // URL-encoded ext slot. Only the fixed adId differs.
        reportDetail(tag, decode(938, 948, 1640), aid, clickX, clickY, package_name, p1);
    }

    /**
     * One Monitor per reporter, created with it. As an inner class it uses this reporter's
     * buildBase, helpers and sendAsync.
     */
    private final Monitor monitor = new Monitor();

    public Monitor getMonitor() {
        return monitor;
    }

    /**
     * Watches ad playback: a splash video that plays past its expiry is sent as its own event,
     * with the material id as its value.
     */
    public class Monitor {
        /**
         * The kind here is a literal rather than a decoded string. A null materialId removes both
         * value keys. Errors are logged with this class's simple name as the tag and an empty
         * message.
         */
        public void onPlayOvertime(String materialId) {
            try {
                JSONObject jsonObject = buildBase();
                putKind(jsonObject, "playOvertime");
                putValue(jsonObject, materialId);
                putChannelId(jsonObject);
                sendAsync(jsonObject);
            } catch (Exception e) {
                Logger.errorWithCause(StatisticReporter.class.getSimpleName(), "", e);
            }
        }
    }
}
