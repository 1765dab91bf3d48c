/*
 * Builds flat string-to-string maps of ad, device and event fields for many kinds of report, and
 * hands each map, serialized as one JSON object, to a StatisticSender. Each public report method
 * copies its arguments into final locals and schedules a Runnable through
 * ExecutorHolder.executeOnPrimaryLogged. Inside run, the map starts from buildCommonParams and
 * grows through shared helpers: putVersion, putPackageInfo, putPackageName, putAppId,
 * fillAdFields, fillDeviceFields and fillSizeFields. Caller extras are merged where a method takes
 * them, the map is logged at debug level, and sendStatistic or sendStatisticWithoutId sends it.
 * Every key and constant value comes from a decode helper that XORs a slice of a short table with
 * an int key; the class has one table, and each Runnable carries its own.
 */
package com.ixtavio.mobad.cmn.report;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.device.DeviceIdTool;
import com.ixtavio.cmn.an.device.SystemTool;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.an.util.StringUtils;
import com.ixtavio.cmn.sdk.SdkInfo;
import com.ixtavio.cmn.stats.StatFacade;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.support.FlagCache;
import com.ixtavio.mobad.provider.statistic.StatisticModelIdentify;
import com.ixtavio.mobad.provider.statistic.StatisticSender;
import com.ixtavio.mobad.service.AdServiceHelper;
import com.ixtavio.mobad.service.info.DeviceInfoManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告方所有事件上报
 */
public final class AdStatReporter {

    // 解码异或混淆的字符串
    private static String decode(int offset, int length, int i) {
        // The second argument is an exclusive end index, not a length: decode(11, 15, k) reads
        // encoded[11] to encoded[14] and yields four chars. The caller must keep 0 <= offset <=
        // length <= encoded.length, or this throws NegativeArraySizeException or
        // ArrayIndexOutOfBoundsException.
        char[] carr = new char[length - offset];
        for (int j = offset; j < length; j++) {
            // The short is widened to int, XORed with the key, and the cast to char keeps only the
            // low 16 bits. That is why the Runnables can pass negative keys against their negative
            // tables.
            carr[j - offset] = (char) (encoded[j] ^ i);
        }
        return new String(carr);
    }

    /**
     * Shared table for the static decode only; the anonymous Runnables shadow it with their own.
     * The slices used here end at index 409, so the table must hold at least that many entries,
     * and editing one value changes every string whose slice covers it.
     */
    private static short[] encoded = new short[]{6253, 7871, 6396, 8741, 1807, 116, 6580, 7451, 6184, 6629, 6628, 4953,
            4971, 4957, 4955, 6337, 6354, 6355, 6366, 6360, 6355, 6338, 6341, 6358, 6339, 6366, 6360, 6361, 344, 382,
            322, 343, 382, 321, 349, 5387, 5405, 5402, 5402, 5389, 5382, 5404, 5432, 5383, 5403, 963, 964, 981, 998,
            1013, 1022, 996, 965, 996, 1017, 1020, 995, 1018, 988, 1022, 1023, 1762, 1790, 1779, 1771, 1730, 1760,
            1789, 1781, 1760, 1783, 1761, 1761, 4445, 4442, 4427, 4472, 4459, 4448, 4474, 4443, 4474, 4455, 4450, 4477,
            8535, 8528, 8513, 8562, 8545, 8554, 8560, 8529, 8560, 8557, 8552, 8567, 9230, 9241, 9228, 9235, 9230, 9224,
            9308, 9234, 9225, 9232, 9232, 444, 435, 428, 395, 422, 431, 442, 9120, 9129, 9126, 9132, 9124, 9133, 9095,
            9130, 9122, 2181, 2182, 4943, 4934, 4937, 4931, 4939, 4930, 4977, 4934, 4939, 4946, 4930, 4439, 4437, 4418,
            4453, 4441, 4419, 4420, 4437, 4435, 2585, 2576, 2591, 2581, 2589, 2580, 2622, 2579, 2587, 1356, 1358, 1369,
            1348, 1346, 1347, 1401, 1364, 1373, 1352, 2946, 2955, 2948, 2958, 2950, 2959, 3004, 2955, 2950, 2975, 2959,
            304, 311, 294, 277, 262, 269, 279, 310, 279, 266, 271, 272, 1333, 1358, 152, 6880, 4453, 2121, 2127, 6120,
            6127, 8084, 8084, 5387, 5384, 7088, 7089, 9740, 9757, 9757, 9764, 9737, 274, 266, 288, 272, 259, 268, 262,
            9758, 9734, 9763, 9743, 9733, 9739, 9756, 824, 816, 829, 9565, 9545, 1635, 1636, 1653, 1606, 1621, 1630,
            1604, 1637, 1604, 1625, 1628, 1603, 2076, 2059, 2078, 2049, 2076, 2074, 2126, 2074, 2076, 2063, 2048, 2077,
            2056, 2049, 2076, 2051, 2126, 2056, 2063, 2055, 2050, 6134, 6131, 6084, 6136, 6114, 6117, 6132, 6130, 2675,
            2678, 2651, 2678, 7373, 9393, 1270, 1268, 1270, 1277, 1264, 5054, 5026, 5039, 5024, 4999, 5034, 994, 1019,
            966, 1003, 5432, 5438, 5421, 5423, 5417, 5381, 5416, 2445, 2475, 2460, 2451, 2478, 2491, 4123, 4112, 4099,
            4138, 4125, 4114, 4143, 4124, 4107, 1721, 1694, 1667, 1668, 1702, 1685, 1666, 2871, 2832, 2829, 2826, 2861,
            2842, 2837, 2856, 2843, 2828, 2343, 2348, 2356, 2349, 2331, 710, 717, 725, 716, 763, 8020, 8017, 8057, 5660,
            5657, 5680, 7990, 7235, 7247, 7247, 7250, 7236, 7241, 7246, 7233, 7252, 7237, 7251, 6827, 6844, 6826, 6825,
            6800, 6845, 6350, 6347, 6367, 6336, 6364, 6374, 6347, 6500, 6511, 6525, 6490, 6501, 6521, 6467, 6510, 5664,
            5687, 5688, 5633, 5686, 5666, 5658, 5687, 4071, 4080, 4068, 4060, 4081, 4746, 4751, 4762, 4751, 4794, 4759,
            4766, 4747, 7562, 7575, 7564, 7585, 7556, 7569, 7556, 7569, 7580, 7573, 7552};

    /**
     * Maps one of six decoded one-character type codes to another decoded value and returns "" for
     * anything else, including null or empty input. It is used only by putAdInfoWithType.
     */
    private static String mapNetType(String adType) {
        if (TextUtils.isEmpty(adType)) {
            return "";
        }
        // -1 means no match. It falls through the second switch to the default "".
        int index = -1;
        // Both strings are decoded up front because each is used twice: as a value to compare in
        // the first switch and as a result in the second.
        String firstType = decode(0, 1, 6238);
        String secondType = decode(1, 2, 7822);
        // The hashCode switch only narrows the choice; equals against the decoded text decides. A
        // string whose hash hits a case but differs in content leaves index at -1.
        switch (adType.hashCode()) {
            case 49:
                // The outputs for the first two matches are swapped. Input equal to secondType
                // sets index 1, and case 1 below returns firstType. Input matching the slice at 5
                // sets index 0 and gets secondType back.
                if (adType.equals(secondType)) {
                    index = 1;
                }
                break;
            case 50:
                if (adType.equals(decode(5, 6, 70))) {
                    index = 0;
                }
                break;
            case 51:
                if (adType.equals(firstType)) {
                    index = 2;
                }
                break;
            case 52:
                if (adType.equals(decode(4, 5, 1851))) {
                    index = 3;
                }
                break;
            case 53:
                if (adType.equals(decode(3, 4, 8720))) {
                    index = 4;
                }
                break;
            case 54:
                if (adType.equals(decode(2, 3, 6346))) {
                    index = 5;
                }
                break;
            default:
                break;
        }
        // The index is turned into the result here, so the mapping can be changed without touching
        // the matching above. The other matches return one- or two-character slices from indexes 6
        // to 11.
        switch (index) {
            case 0:
                return secondType;
            case 1:
                return firstType;
            case 2:
                return decode(9, 11, 6612);
            case 3:
                return decode(8, 9, 6175);
            case 4:
                return decode(7, 8, 7459);
            case 5:
                return decode(6, 7, 6541);
            default:
                return "";
        }
    }

    /**
     * Writes the start time under two keys and the cost under two keys, each as a decimal string.
     * For cost 250 and startPointTime 1000 the map holds two "1000" entries and two "250" entries.
     * The result is a new map and is never null.
     */
    public static Map<String, String> buildTimeParams(long cost, long startPointTime) {
        Map<String, String> localHashMap = new HashMap<>();
        try {
            localHashMap.put(decode(11, 15, 4911), "" + startPointTime);
            localHashMap.put(decode(15, 28, 6327), "" + startPointTime);
            localHashMap.put(decode(28, 35, 302), "" + cost);
            localHashMap.put(decode(35, 45, 5480), "" + cost);
        } catch (Exception localException) {
            // The first argument is a decoded log tag. The message is empty, so only the exception
            // text identifies the failure.
            Logger.error(decode(45, 57, 912), "", localException);
        }
        return localHashMap;
    }


    /**
     * Returns an empty map when paramString is null or empty. Otherwise it holds the four time
     * entries from buildTimeParams plus paramString under two further keys.
     */
    public static Map<String, String> buildTrackParams(String paramString, long cost, long startPointTime) {
        Map<String, String> localHashMap = new HashMap<>();
        try {
            if (!StringUtils.isEmpty(paramString)) {
                Map<String, String> timeMap = buildTimeParams(cost, startPointTime);
                if ((timeMap != null) && (timeMap.size() > 0)) {
                    // The time entries go in first. If a decoded key below matched one of them,
                    // the paramString value would overwrite it.
                    localHashMap.putAll(timeMap);
                }
                localHashMap.put(decode(57, 61, 908), paramString);
                localHashMap.put(decode(61, 73, 1682), paramString);
            }
        } catch (Exception localException) {
            Logger.error(decode(73, 85, 4366), "", localException);
        }
        return localHashMap;
    }

    /**
     * Sends the core ad-event report with the stat key from materialData. Null adItemData or
     * materialData sends nothing, and the check runs on the executor thread, not the caller's.
     */
    public static void reportAdEvent(Context context, AdItemData adItemData, MaterialData materialData) {
        // The arguments are copied into final locals so the anonymous Runnable can capture them.
        // The task keeps these references until it runs.
        final Context fcontext = context;
        final AdItemData adItemData1 = adItemData;
        final MaterialData fmaterialdata = materialData;
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            // Private table for this Runnable. The unqualified decode calls in run resolve to the
            // decode method below, not to the static one, because the inner class declares a
            // method with that name.
            private short[] encoded = new short[]{-17861, -17860, -17875, -17890, -17907, -17914, -17892, -17859,
                    -17892, -17919, -17916, -17893, -19278, -19277, -19213, -19267, -19278, -19273, -19267, -19275,
                    -19372, -19385, -19387, -19355, -19384, -19391, -19372, -21877, -26367, -26346, -26341, -26338,
                    -26349, -21302, -19958, -19966, -19923, -19962, -19953, -19968, -19968, -19957, -19966, -22853,
                    -22868, -22870, -22874, -22853, -22867, -22904, -22867, -22912, -22873, -22854, -22851, -22872,
                    -22875, -22875, -22902, -22874, -22876, -22855, -22875, -22868, -22851, -22868, -22900, -22849,
                    -22868, -22873, -22851, -22807, -22876, -22872, -22855, -22796};

            // Same XOR slice logic as the outer decode, but it reads this Runnable's table.
            // Copying a call between here and the outer class would produce different text.
            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            @Override
            public void run() {
                // The tag is decoded before the try so the catch block can log with it.
                final String tag = decode(0, 12, -17816);
                try {
                    if ((adItemData1 != null) && (fmaterialdata != null)) {
                        // buildCommonParams returns a fresh HashMap each time, so concurrent tasks
                        // never share a map.
                        Map<String, String> map = buildCommonParams(fcontext);
                        putVersion(map, decode(12, 20, -19234));
                        // putPackageInfo skips null or empty package info, so neither of its two
                        // keys appears then.
                        putPackageInfo(map, adItemData1.getPackageInfo());
                        map.put(decode(20, 27, -19407), decode(27, 28, -21827));
                        // Device fields go in before trace info and ad fields. In a HashMap a
                        // later put with the same key replaces an earlier one, so reordering these
                        // steps can change what is sent.
                        fillDeviceFields(map);
                        map.put(decode(28, 33, -26249), decode(33, 34, -21253));
                        map.put(decode(34, 43, -19858), fmaterialdata.getTraceInfo());
                        fillAdFields(adItemData1, fmaterialdata, map);
                        Logger.debug(tag, decode(43, 76, -22839), map);
                        // getStatKey is passed as the StatisticSender key. The map is logged
                        // first, so the debug log shows exactly what is serialized.
                        sendStatistic(fcontext, fmaterialdata.getStatKey(), map);
                    }
                } catch (Exception e) {
                    // Any exception from building or sending is logged here and the task ends.
                    // Nothing reaches the executor.
                    Logger.error(tag, "", e);
                }
            }
        });
    }

    /**
     * Variant that writes adItemData.getPackageInfo() under one key directly rather than through
     * putPackageInfo, and adds paramString under its own key only when it is non-empty.
     */
    public static void reportAdEventWithTag(Context context, AdItemData adItemData, MaterialData materialData, String paramString) {
        final Context fcontext = context;
        final MaterialData fmaterialdata = materialData;
        final AdItemData adItemData1 = adItemData;
        final String ftagString = paramString;
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-19959, -22419, -22422, -22405, -22456, -22437, -22448, -22454,
                    -22421, -22454, -22441, -22446, -22451, -19498, -19501, -19514, -19501, -19482, -19509, -19518,
                    -19497, -19230, -19229, -19293, -19219, -19231, -19229, -19229, -19231, -19232, -18727, -18724,
                    -18744, -18729, -18741, -18703, -18724, -20339, -20326, -20329, -20334, -20321, -16636, -16628,
                    -16605, -16632, -16639, -16626, -16626, -16635, -16628, -18278, -18273, -18294, -18273, -18271,
                    -18277, -18296, -18277, -18288, -18294, -25886, -25883, -25872, -25883, -25884, -25886, -24320,
                    -22970, -22959, -22959, -22964, -22959, -22962, -22960, -22972, -22142, -22123, -22125, -22113,
                    -22142, -22124, -22095, -22124, -22092, -22113, -22137, -22114, -22116, -22113, -22127, -22124,
                    -22123, -22142, -22090, -22127, -22119, -22116, -22091, -22138, -22123, -22114, -22140, -22064,
                    -22115, -22127, -22144, -22067};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            @Override
            public void run() {
                // One decoded one-character value is reused under two different keys further down.
                String value = decode(0, 1, -19912);
                String tag = decode(1, 13, -22466);
                try {
                    if ((adItemData1 != null) && (fmaterialdata != null)) {
                        Map<String, String> localHashMap = buildCommonParams(fcontext);
                        localHashMap.put(decode(13, 21, -19534), decode(21, 30, -19314));
                        // This is a direct put, so a null package info is stored as a null value,
                        // which toJsonString later leaves out of the JSON.
                        localHashMap.put(decode(30, 37, -18760), adItemData1.getPackageInfo());
                        fillDeviceFields(localHashMap);
                        localHashMap.put(decode(37, 42, -20229), value);
                        // Trace info is written after fillAdFields here, the reverse of
                        // reportAdEvent. That only matters if the keys overlap.
                        fillAdFields(adItemData1, fmaterialdata, localHashMap);
                        localHashMap.put(decode(42, 51, -16544), fmaterialdata.getTraceInfo());
                        localHashMap.put(decode(51, 61, -18178), value);
                        localHashMap.put(decode(61, 67, -25967), decode(67, 68, -24270));
                        // A null or empty tag adds no entry, so the receiver sees the key missing
                        // rather than empty.
                        if (!TextUtils.isEmpty(ftagString)) {
                            localHashMap.put(decode(68, 76, -23005), ftagString);
                        }
                        Logger.debug(tag, decode(76, 108, -22032), localHashMap);
                        sendStatistic(fcontext, fmaterialdata.getStatKey(), localHashMap);
                    }
                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }
            }
        });
    }

    /**
     * Same as reportAdEventWithSizesAndExtras with no extras map.
     */
    public static void reportAdEventWithSizes(Context context, AdItemData adItemData, MaterialData materialData, boolean isNpa, int[] ratios) {
        reportAdEventWithSizesAndExtras(context, adItemData, materialData, isNpa, ratios, null);
    }

    /**
     * Size fields are added only when ratios has exactly four elements. Caller extras are
     * merged last, so they override any built entry with the same key.
     */
    public static void reportAdEventWithSizesAndExtras(Context context, AdItemData adItemData, MaterialData materialData, boolean isNpa, int[] ratios, Map<String, String> map) {

        // The ratios array is captured by reference and read only when the task runs. Changes the
        // caller makes before then are seen.
        final Context fcontext = context;
        final AdItemData adItemData1 = adItemData;
        final MaterialData fmaterialdata = materialData;
        final int[] fratios = ratios;
        final boolean fisNpa = isNpa;
        final Map<String, String> fmap = map;
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-16844, -16845, -16862, -16879, -16894, -16887, -16877, -16846,
                    -16877, -16882, -16885, -16876, -19832, -19831, -19767, -19833, -19832, -19827, -19833, -19825,
                    -17806, -17819, -17816, -17811, -17824, -22003, -21749, -24533, -24520, -24518, -24550, -24521,
                    -24514, -24533, -18120, -18615, -18623, -18578, -18619, -18612, -18621, -18621, -18616, -18623,
                    -23245, -23260, -23262, -23250, -23245, -23259, -23296, -23259, -23283, -23264, -23244, -23249,
                    -23262, -23255, -23296, -23247, -23247, -23287, -23250, -23252, -23260, -23279, -23264, -23258,
                    -23260, -23292, -23241, -23260, -23249, -23243, -23199, -23252, -23264, -23247, -23172};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            @Override
            public void run() {
                String tag = decode(0, 12, -16793);
                try {
                    if ((adItemData1 != null) && (fmaterialdata != null)) {
                        Map<String, String> localHashMap = buildCommonParams(fcontext);
                        putVersion(localHashMap, decode(12, 20, -19740));
                        putPackageInfo(localHashMap, adItemData1.getPackageInfo());
                        // The boolean picks one of two decoded one-character values for the same
                        // key.
                        localHashMap.put(decode(20, 25, -17916), fisNpa ? decode(25, 26, -21956) : decode(26, 27, -21701));
                        localHashMap.put(decode(27, 34, -24498), decode(34, 35, -18161));
                        localHashMap.put(decode(35, 44, -18643), fmaterialdata.getTraceInfo());
                        fillAdFields(adItemData1, fmaterialdata, localHashMap);
                        // Size keys are written only for a four-element array. Any other length,
                        // or null, leaves them out without an error.
                        fillSizeFields(fratios, localHashMap);
                        fillDeviceFields(localHashMap);
                        if ((fmap != null) && (fmap.size() > 0)) {
                            // The caller's map is not changed; its entries are copied in.
                            localHashMap.putAll(fmap);
                        }
                        Logger.debug(tag, decode(44, 79, -23231), localHashMap);
                        sendStatistic(fcontext, fmaterialdata.getStatKey(), localHashMap);
                    }
                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }
            }
        });
    }

    /**
     * posId is written as given under its key, without the empty check that putPackageInfo
     * applies. The code parameter is declared final in the signature, so it is captured directly.
     */
    public static void reportAdEventWithCode(Context context, String posId, AdItemData adItemData, MaterialData materialData, final int code) {
        // Unlike most ad variants, no device fields are added. The map holds the common params,
        // one constant pair, posId, SDK build, the code and the ad fields.
        final Context fcontext = context;
        final AdItemData adItemData1 = adItemData;
        final MaterialData fmaterialdata = materialData;
        final String fposId = posId;
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-16866, -16871, -16888, -16837, -16856, -16861, -16839, -16872,
                    -16839, -16860, -16863, -16834, -17846, -17841, -17830, -17841, -17798, -17833, -17826, -17845,
                    -21646, -21645, -21709, -21640, -21637, -21637, -21638, -21636, -21633, -21635, -21643, -22318,
                    -22313, -22333, -22308, -22336, -22278, -22313, -17297, -17335, -17282, -17295, -17332, -17319,
                    -21290, -21294, -21261, -21281, -21282, -21308, -21291, -21282, -21308, -17219, -17238, -17236,
                    -17248, -17219, -17237, -17266, -17237, -17271, -17238, -17238, -17237, -17235, -17234, -17236,
                    -17244, -17270, -17223, -17238, -17247, -17221, -17169, -17246, -17234, -17217, -17166};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            @Override
            public void run() {
                String tag = decode(0, 12, -16819);
                try {
                    if ((adItemData1 != null) && (fmaterialdata != null)) {
                        Map<String, String> localHashMap = buildCommonParams(fcontext);
                        localHashMap.put(decode(12, 20, -17874), decode(20, 31, -21730));
                        // A null posId is stored as a null value and then dropped from the JSON by
                        // toJsonString.
                        localHashMap.put(decode(31, 38, -22349), fposId);
                        localHashMap.put(decode(38, 44, -17382), AdUtils.getSdkBuild() + "");
                        // The code is sent as its decimal text, for example -3 becomes "-3".
                        localHashMap.put(decode(44, 53, -21328), code + "");
                        fillAdFields(adItemData1, fmaterialdata, localHashMap);
                        Logger.debug(tag, decode(53, 79, -17201), localHashMap);
                        sendStatistic(fcontext, fmaterialdata.getStatKey(), localHashMap);
                    }
                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }
            }
        });
    }

    /**
     * posId goes through putPackageInfo, so a null or empty value writes neither package
     * key. Extras are merged last and win on key clashes.
     */
    public static void reportAdEventWithFlag(Context context, String posId, AdItemData adItemData, MaterialData materialData, boolean paramBoolean, Map<String, String> map) {
        // Stat key, logging and the non-null guard follow the same pattern as reportAdEvent.
        final Context fcontext = context;
        final AdItemData adItemData1 = adItemData;
        final MaterialData fmaterialdata = materialData;
        final boolean fboolean = paramBoolean;
        final String fposId = posId;
        final Map<String, String> fmap = map;
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-21473, -21480, -21495, -21446, -21463, -21470, -21448, -21479,
                    -21448, -21467, -21472, -21441, -17914, -17913, -17849, -17905, -17902, -17894, -17915, -17895,
                    -17905, -24088, -24065, -24078, -24073, -24070, -26169, -20445, -21416, -21425, -21431, -21435,
                    -21416, -21426, -21397, -21426, -21393, -21422, -21414, -21393, -21412, -21425, -21436, -21410,
                    -21494, -21433, -21429, -21414, -21481};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            @Override
            public void run() {
                String tag = decode(0, 12, -21428);
                try {
                    if ((adItemData1 != null) && (fmaterialdata != null)) {
                        Map<String, String> localHashMap = buildCommonParams(fcontext);
                        putVersion(localHashMap, decode(12, 21, -17814));
                        // 包名
                        putPackageInfo(localHashMap, fposId);
                        // true and false each select a different decoded one-character value for
                        // this key.
                        localHashMap.put(decode(21, 26, -24162), fboolean ? decode(26, 27, -26122) : decode(27, 28, -20461));
                        fillDeviceFields(localHashMap);
                        // Ad fields are added after device fields. If a key overlaps, the ad value
                        // wins.
                        fillAdFields(adItemData1, fmaterialdata, localHashMap);
                        if ((fmap != null) && (fmap.size() > 0)) {
                            localHashMap.putAll(fmap);
                        }
                        Logger.debug(tag, decode(28, 49, -21462), localHashMap);
                        sendStatistic(fcontext, fmaterialdata.getStatKey(), localHashMap);
                    }
                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }
            }
        });
    }

    /**
     * Flag-and-sizes variant that takes package info from posId rather than from adItemData.
     */
    public static void reportAdEventWithFlagAndSizes(Context context, String posId, AdItemData adItemData, MaterialData materialData, boolean isNpa, int[] ratios, Map<String, String> map) {
        final Context fcontext = context;
        final AdItemData adItemData1 = adItemData;
        final MaterialData fmaterialdata = materialData;
        final boolean fisNpa = isNpa;
        final int[] fratios = ratios;
        final String fposId = posId;
        final Map<String, String> fmap = map;
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-22223, -23491, -23494, -23509, -23528, -23541, -23552, -23526,
                    -23493, -23526, -23545, -23550, -23523, -19798, -19797, -19733, -19803, -19798, -19793, -19803,
                    -19795, -24412, -24393, -24395, -24427, -24392, -24399, -24412, -17587, -17574, -17577, -17582,
                    -17569, -19716, -26284, -26301, -26299, -26295, -26284, -26302, -26265, -26302, -26267, -26294,
                    -26289, -26299, -26291, -26269, -26288, -26301, -26296, -26286, -26362, -26293, -26297, -26282,
                    -26341};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            @Override
            public void run() {
                // This decoded value fills one key unconditionally and the flag key when isNpa is
                // true.
                String value = decode(0, 1, -22272);
                String tag = decode(1, 13, -23442);
                try {
                    if ((adItemData1 != null) && (fmaterialdata != null)) {
                        Map<String, String> localHashMap = buildCommonParams(fcontext);
                        putVersion(localHashMap, decode(13, 21, -19770));
                        putPackageInfo(localHashMap, fposId);
                        localHashMap.put(decode(21, 28, -24383), value);
                        // The condition is negated: false selects the slice at 33, true reuses
                        // value. Flipping it would swap the meaning of the flag.
                        localHashMap.put(decode(28, 33, -17605), !fisNpa ? decode(33, 34, -19764) : value);
                        fillAdFields(adItemData1, fmaterialdata, localHashMap);
                        // Sizes come before device fields. Extras are merged afterwards and
                        // override both.
                        fillSizeFields(fratios, localHashMap);
                        fillDeviceFields(localHashMap);
                        if ((fmap != null) && (fmap.size() > 0)) {
                            localHashMap.putAll(fmap);
                        }
                        Logger.debug(tag, decode(34, 57, -26330), localHashMap);
                        sendStatistic(fcontext, fmaterialdata.getStatKey(), localHashMap);
                    }
                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }
            }
        });
    }

    /**
     * The guard runs on the caller's thread. A null context or an empty posId is logged at
     * debug level, and nothing is scheduled. A null packageName is sent as "". No stat key is
     * passed.
     */
    public static void reportSimpleEvent(Context context, String posId, String packageName, int paramInt) {
        // Only context and posId are checked. A null packageName is allowed and becomes "" inside
        // the task.
        if ((context == null) || (TextUtils.isEmpty(posId))) {
            // Decoded tag and message from the class table, used for the early-exit log.
            Logger.debug(decode(85, 97, 8452), decode(97, 108, 9340));
            return;
        }
        final Context fcontext = context;
        final String fposId = posId;
        final String fpackageName = packageName;
        // The int is sent as decimal text under its own key; this method reads nothing else from
        // it.
        final int fclickOrShow = paramInt;
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-18997, -18994, -18981, -18994, -18949, -18986, -18977, -18998,
                    -23908, -23907, -23843, -23919, -23917, -23932, -23911, -23930, -23919, -23932, -23911, -23905,
                    -23906, -23448, -23443, -23431, -23450, -23430, -23488, -23443, -24367, -24380, -24361, -24382,
                    -24384, -24367, -24331, -24370, -24382, -22247, -22251, -22242, -22241, -18496, -18489, -18474,
                    -18459, -18442, -18435, -18457, -18490, -18457, -18438, -18433, -18464};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            @Override
            public void run() {
                try {
                    Map<String, String> map = AdStatReporter.buildCommonParams(fcontext);
                    // A decoded constant pair, as the other reports also write near the start of
                    // their maps.
                    map.put(decode(0, 8, -19025), decode(8, 21, -23824));
                    map.put(decode(21, 28, -23543), fposId);
                    map.put(decode(28, 37, -24411), fpackageName == null ? "" : fpackageName);
                    map.put(decode(37, 41, -22150), String.valueOf(fclickOrShow));
                    // The key is null, so the sender gets no stat key for this event.
                    AdStatReporter.sendStatistic(fcontext, null, map);
                } catch (Exception e) {
                    // This task logs failures at debug level, where the others use error.
                    Logger.debug(decode(41, 53, -18541), "", e);
                }
            }
        });
    }

    /**
     * Reports a named, timed event only when FlagCache reports the flag for name as set for this
     * context. The parameters are already final, so they are captured directly.
     */
    public static void reportTimedEvent(final Context context, final String name, final String packageName, final int code, final long time) {
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-23386, -23391, -23376, -23421, -23408, -23397, -23423, -23392, -23423, -23396, -23399, -23418, -22466, -22469, -22482, -22469, -22514, -22493, -22486, -22465, -24611, -24612, -24676, -24617, -24620, -24635, -24622, -24615, -19626, -19629, -19641, -19624, -19644, -19586, -19629, -25365, -25366, -25382, -25354, -25347, -25348, -18521, -18527, -17946, -17984, -17929, -17928, -17979, -17968, -24858, -24853, -24862, -24841, -25742, -20096, -20073, -20079, -20067, -20096, -20074, -20045, -20074, -20044, -20073, -20090, -20079, -20070, -20041, -20092, -20073, -20068, -20090, -20014, -20065, -20077, -20094, -20017};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            @Override
            public void run() {
                String tag = decode(0, 12, -23307);
                try {
                    // The flag is read on the executor thread when the task runs, not when the
                    // call is made. A flag changed in between decides the outcome.
                    if (FlagCache.getFlag(context, name)) {
                        Map<String, String> map = AdStatReporter.buildCommonParams(context);
                        map.put(decode(12, 20, -22438), decode(20, 28, -24655));
                        map.put(decode(28, 35, -19657), name);
                        // putPackageName writes the name under two keys and turns null into "".
                        AdStatReporter.putPackageName(map, packageName);
                        map.put(decode(35, 41, -25447), String.valueOf(code));
                        // time is sent as decimal text, for example 1500 becomes "1500".
                        map.put(decode(41, 43, -18475), String.valueOf(time));
                        map.put(decode(43, 49, -18029), "" + AdUtils.getSdkBuild());
                        map.put(decode(49, 53, -24942), decode(53, 54, -25789));
                        Logger.debug(tag, decode(54, 77, -19982), map);
                        // Sent without a stat key, like every FlagCache-gated report here.
                        AdStatReporter.sendStatisticWithoutId(context, map);
                    }
                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }
            }
        });
    }

    /**
     * Timed event with a flag and an extra string. The code is written last through a one-entry
     * map, so it overrides any earlier entry with the same key.
     */
    public static void reportTimedEventWithTag(final Context context, final String name, final String packageName, final int code, final long time, final boolean flag, final String extra) {
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-26254, -26251, -26268, -26281, -26300, -26289, -26283, -26252, -26283, -26296, -26291, -26286, -26526, -26521, -26510, -26521, -26542, -26497, -26506, -26525, -19215, -19216, -19280, -19218, -19211, -19214, -19222, -26439, -26436, -26456, -26441, -26453, -26479, -26436, -23510, -23505, -23528, -23516, -23490, -23495, -23512, -23506, -17213, -17211, -18746, -18720, -18729, -18728, -18715, -18704, -23928, -23905, -23922, -20140, -21131, -21132, -21180, -21144, -21149, -21150, -20272, -20270, -20272, -20261, -20266, -23280, -24524, -26268, -26266, -26245, -26249, -26255, -26265, -26265, -26243, -26262, -26260, -26272, -26243, -26261, -26290, -26261, -26275, -26262, -26242, -26294, -26247, -26262, -26271, -26245, -26321, -26270, -26258, -26241, -26318};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            @Override
            public void run() {
                String tag = decode(0, 12, -26335);
                try {
                    if (FlagCache.getFlag(context, name)) {
                        Map<String, String> localHashMap = AdStatReporter.buildCommonParams(context);
                        localHashMap.put(decode(12, 20, -26618), decode(20, 27, -19299));
                        localHashMap.put(decode(27, 34, -26408), name);
                        // One key is always sent with an empty value.
                        localHashMap.put(decode(34, 42, -23477), "");
                        AdStatReporter.putPackageName(localHashMap, packageName);
                        localHashMap.put(decode(42, 44, -17231), String.valueOf(time));
                        localHashMap.put(decode(44, 50, -18765), "" + AdUtils.getSdkBuild());
                        localHashMap.put(decode(50, 53, -23814), decode(53, 54, -20122));
                        // The app id key is present with an empty value.
                        AdStatReporter.putAppId(localHashMap, "");
                        Map<String, String> localHashMap1 = new HashMap<String, String>();
                        // localHashMap1 holds only the code, so its size check below is met and
                        // the code is merged on every run.
                        localHashMap1.put(decode(54, 60, -21241), "" + code);
                        // The flag picks one of two decoded one-character values.
                        localHashMap.put(decode(60, 65, -20301), flag ? decode(65, 66, -23263) : decode(66, 67, -24572));
                        // A null extra becomes "", so the key is still present in the JSON.
                        localHashMap.put(decode(67, 74, -26348), extra != null ? extra : "");
                        if (localHashMap1.size() > 0) {
                            localHashMap.putAll(localHashMap1);
                        }
                        Logger.debug(tag, decode(74, 95, -26353), localHashMap);
                        AdStatReporter.sendStatisticWithoutId(context, localHashMap);
                    }
                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }
            }
        });
    }

    /**
     * Gated string event carrying code, name, package name, time, SDK build, a constant pair and
     * extra. Unlike the tagged variants, no app id key is written.
     */
    public static void reportStringEvent(Context context, String name, String packageName, int code, String extra, long time) {
        final Context fcontext = context;
        final String fname = name;
        final String fpackageName = packageName;
        final int fcode = code;
        final String fextra = extra;
        final long ftime = time;
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-24437, -24436, -24419, -24402, -24387, -24394, -24404, -24435, -24404, -24399, -24396, -24405, -23401, -23406, -23417, -23406, -23385, -23414, -23421, -23402, -25021, -25022, -25086, -25015, -25014, -24997, -25012, -25017, -20474, -20473, -20425, -20453, -20464, -20463, -22729, -22734, -22746, -22727, -22747, -22753, -22734, -25994, -26000, -19982, -20012, -19997, -19988, -20015, -20028, -19553, -19566, -19557, -19570, -23393, -18591, -18588, -18605, -18572, -18591, -18572, -18587, -18573, -18191, -18202, -18208, -18196, -18191, -18201, -18238, -18201, -18240, -18206, -18185, -18208, -18197, -18235, -18202, -18185, -18208, -18197, -18234, -18187, -18202, -18195, -18185, -18269, -18194, -18206, -18189, -18242};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            @Override
            public void run() {
                String tag = decode(0, 12, -24360);
                try {
                    // Nothing is sent while the flag for fname is unset; in that case nothing is
                    // logged either.
                    if (FlagCache.getFlag(fcontext, fname)) {
                        Map<String, String> map = AdStatReporter.buildCommonParams(fcontext);
                        map.put(decode(12, 20, -23309), decode(20, 28, -25041));
                        // The code goes into the map directly, not through a temporary map.
                        map.put(decode(28, 34, -20364), String.valueOf(fcode));
                        map.put(decode(34, 41, -22698), fname);
                        AdStatReporter.putPackageName(map, fpackageName);
                        map.put(decode(41, 43, -26108), String.valueOf(ftime));
                        map.put(decode(43, 49, -20089), "" + AdUtils.getSdkBuild());
                        map.put(decode(49, 53, -19477), decode(53, 54, -23379));
                        // A null extra becomes "" so the key is still sent.
                        map.put(decode(54, 62, -18688), fextra != null ? fextra : "");
                        Logger.debug(tag, decode(62, 90, -18301), map);
                        AdStatReporter.sendStatisticWithoutId(fcontext, map);
                    }
                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }
            }
        });
    }

    /**
     * Adds a flag and a second extra to the string event. A null subExtra also becomes "".
     */
    public static void reportStringEventWithFlag(Context context, String name, String packageName, int code, String extra, long time, String subExtra, boolean flag) {
        final Context fcontext = context;
        final boolean flag1 = flag;
        final String fname = name;
        final String fpackageName = packageName;
        final int fcode = code;
        final String fextra = extra;
        final String fsubExtra = subExtra;
        final long ftime = time;
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-25872, -16525, -16524, -16539, -16554, -16571, -16562, -16556, -16523, -16556, -16567, -16564, -16557, -23384, -23379, -23368, -23379, -23400, -23371, -23364, -23383, -25733, -25734, -25798, -25743, -25742, -25757, -25740, -25729, -20120, -20115, -20103, -20122, -20102, -20160, -20115, -17891, -17892, -17876, -17920, -17909, -17910, -20474, -20463, -20480, -26376, -26370, -23306, -23344, -23321, -23320, -23339, -23360, -19981, -19970, -19977, -19998, -20999, -17661, -17652, -17655, -17647, -17664, -17620, -17663, -17642, -26140, -26141, -26367, -26346, -26352, -26340, -26367, -26345, -26318, -26345, -26315, -26346, -26361, -26352, -26341, -26314, -26363, -26346, -26339, -26361, -26285, -26338, -26350, -26365, -26290};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            @Override
            public void run() {
                // This one-character decoded value fills one key unconditionally and the flag key
                // when flag is true.
                String value = decode(0, 1, -25918);
                String tag = decode(1, 13, -16608);
                try {
                    if (FlagCache.getFlag(fcontext, fname)) {
                        Map<String, String> map = AdStatReporter.buildCommonParams(fcontext);
                        map.put(decode(13, 21, -23348), decode(21, 29, -25833));
                        map.put(decode(29, 36, -20215), fname);
                        AdStatReporter.putPackageName(map, fpackageName);
                        map.put(decode(36, 42, -17809), String.valueOf(fcode));
                        map.put(decode(42, 45, -20364), value);
                        map.put(decode(45, 47, -26486), String.valueOf(ftime));
                        map.put(decode(47, 53, -23421), "" + AdUtils.getSdkBuild());
                        // The condition is negated: false selects the slice at 57, true reuses
                        // value.
                        map.put(decode(53, 57, -20089), !flag1 ? decode(57, 58, -21048) : value);
                        map.put(decode(58, 66, -17563), fextra != null ? fextra : "");
                        // The second extra is written under a two-character key.
                        map.put(decode(66, 68, -26217), fsubExtra != null ? fsubExtra : "");
                        Logger.debug(tag, decode(68, 91, -26253), map);
                        AdStatReporter.sendStatisticWithoutId(fcontext, map);
                    }
                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }
            }
        });
    }

    /**
     * Same map as reportTimedEventWithTag plus a second extra, with the code again merged last
     * through a temporary map.
     */
    public static void reportStringEventWithTagFlag(final Context context, final String name, final String packageName, final int code, final String extra, final long time, final boolean flag, final String subExtra) {
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-16925, -16924, -16907, -16954, -16939, -16930, -16956, -16923, -16956, -16935, -16932, -16957, -18374, -18369, -18390, -18369, -18422, -18393, -18386, -18373, -20707, -20708, -20644, -20734, -20711, -20706, -20730, -21932, -21935, -21947, -21926, -21946, -21892, -21935, -19680, -19675, -19694, -19666, -19660, -19661, -19678, -19676, -23734, -23732, -24305, -24279, -24290, -24303, -24276, -24263, -16836, -16853, -16838, -19445, -18099, -18100, -18052, -18096, -18085, -18086, -18891, -18889, -18891, -18882, -18893, -24235, -19744, -21525, -21532, -21535, -21511, -21528, -21564, -21527, -21506, -24873, -24880, -18650, -18639, -18633, -18629, -18650, -18640, -18667, -18640, -18682, -18639, -18651, -18671, -18654, -18639, -18630, -18656, -18572, -18631, -18635, -18652, -18583};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            @Override
            public void run() {
                String tag = decode(0, 12, -16976);
                try {
                    if (FlagCache.getFlag(context, name)) {
                        Map<String, String> map = AdStatReporter.buildCommonParams(context);
                        map.put(decode(12, 20, -18338), decode(20, 27, -20623));
                        map.put(decode(27, 34, -21963), name);
                        // One key is always written with an empty value.
                        map.put(decode(34, 42, -19647), "");
                        AdStatReporter.putPackageName(map, packageName);
                        map.put(decode(42, 44, -23752), String.valueOf(time));
                        map.put(decode(44, 50, -24198), "" + AdUtils.getSdkBuild());
                        map.put(decode(50, 53, -16818), decode(53, 54, -19399));
                        // App id is present with an empty value, not taken from any argument.
                        AdStatReporter.putAppId(map, "");
                        Map<String, String> localm = new HashMap<String, String>();
                        // localm holds exactly this entry, so the merge below always runs and the
                        // code overrides any earlier key of the same name.
                        localm.put(decode(54, 60, -18113), "" + code);
                        map.put(decode(60, 65, -18858), flag ? decode(65, 66, -24220) : decode(66, 67, -19760));
                        map.put(decode(67, 75, -21619), extra != null ? extra : "");
                        // Null extras become "" so both keys are always present.
                        map.put(decode(75, 77, -24924), subExtra != null ? subExtra : "");
                        if (localm.size() > 0) {
                            map.putAll(localm);
                        }
                        Logger.debug(tag, decode(77, 98, -18604), map);
                        AdStatReporter.sendStatisticWithoutId(context, map);
                    }
                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }
            }
        });
    }

    /**
     * Gated named event that takes its app id from the caller. A null appId is stored as null and
     * left out of the JSON.
     */
    public static void reportNamedEvent(Context context, String name, String appId, String packageName, long time, boolean flag, String extra) {
        final Context fcontext = context;
        final String fname = name;
        final String fappId = appId;
        final String fpackageName = packageName;
        final long ftime = time;
        final String fextra = extra;
        final boolean flag1 = flag;
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-23257, -17980, -17981, -17966, -17951, -17934, -17927, -17949, -17982, -17949, -17922, -17925, -17948, -23230, -23225, -23214, -23225, -23182, -23201, -23210, -23229, -23741, -23742, -23806, -23716, -23737, -23744, -23720, -24691, -24696, -24676, -24701, -24673, -24667, -24696, -25345, -25350, -25395, -25359, -25365, -25364, -25347, -25349, -16562, -16568, -24038, -24004, -24053, -24060, -24007, -24020, -22763, -22782, -22765, -18799, -18797, -18802, -18814, -18812, -18798, -18798, -25421, -25423, -25421, -25416, -25419, -20575, -25986, -26007, -26001, -26013, -25986, -26008, -26035, -26008, -26018, -26007, -25987, -26039, -25990, -26007, -26014, -25992, -26068, -26015, -26003, -25988, -26063};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            @Override
            public void run() {
                // This value fills one key unconditionally and the flag key when the flag is true.
                String value = decode(0, 1, -23274);
                String tag = decode(1, 13, -18025);
                try {
                    if (FlagCache.getFlag(fcontext, fname)) {
                        Map<String, String> map = AdStatReporter.buildCommonParams(fcontext);
                        map.put(decode(13, 21, -23258), decode(21, 28, -23761));
                        map.put(decode(28, 35, -24596), fname);
                        // One key is always sent with an empty value.
                        map.put(decode(35, 43, -25442), "");
                        AdStatReporter.putPackageName(map, fpackageName);
                        map.put(decode(43, 45, -16580), String.valueOf(ftime));
                        map.put(decode(45, 51, -23953), "" + AdUtils.getSdkBuild());
                        map.put(decode(51, 54, -22681), value);
                        map.put(decode(54, 61, -18719), fextra != null ? fextra : "");
                        // App id is written after extra, so any key clash is decided by this
                        // order.
                        AdStatReporter.putAppId(map, fappId);
                        // The condition is negated: false selects the slice at 66, true reuses
                        // value.
                        map.put(decode(61, 66, -25392), !flag1 ? decode(66, 67, -20591) : value);
                        Logger.debug(tag, decode(67, 88, -26100), map);
                        AdStatReporter.sendStatisticWithoutId(fcontext, map);
                    }
                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }
            }
        });
    }


    /**
     * The parameter tag is event data; the log tag is held in logTag to avoid a name clash inside
     * run.
     */
    public static void reportNamedEventWithTags(final Context context, final String name, final String packageName, final String tag, final String extra, final long time, final String subExtra, final boolean flag) {

        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-23223, -23218, -23201, -23188, -23169, -23180, -23186, -23217, -23186, -23181, -23178, -23191, -20291, -20296, -20307, -20296, -20339, -20320, -20311, -20292, -22532, -22531, -22595, -22538, -22539, -22556, -22541, -22536, -23053, -23050, -23070, -23043, -23071, -23077, -23050, -22395, -22382, -22397, -21468, -21470, -22140, -22110, -22123, -22118, -22105, -22094, -19914, -19909, -19918, -19929, -18332, -21095, -24185, -24184, -24179, -24171, -24188, -24152, -24187, -24174, -16453, -16452, -24285, -24268, -24270, -24258, -24285, -24267, -24304, -24267, -24297, -24268, -24283, -24270, -24263, -24300, -24281, -24268, -24257, -24283, -24207, -24260, -24272, -24287, -24212};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);

                }
                return new String(carr);
            }

            @Override
            public void run() {
                String logTag = decode(0, 12, -23270);
                try {
                    if (FlagCache.getFlag(context, name)) {
                        Map<String, String> map = AdStatReporter.buildCommonParams(context);
                        map.put(decode(12, 20, -20263), decode(20, 28, -22640));
                        map.put(decode(28, 35, -23150), name);
                        AdStatReporter.putPackageName(map, packageName);
                        // tag is put as given, so a null tag is stored as a null value and dropped
                        // when serialized.
                        map.put(decode(35, 38, -22281), tag);
                        map.put(decode(38, 40, -21418), String.valueOf(time));
                        map.put(decode(40, 46, -22031), "" + AdUtils.getSdkBuild());
                        // The flag picks one of two decoded single characters.
                        map.put(decode(46, 50, -19902), flag ? decode(50, 51, -18346) : decode(51, 52, -21080));
                        map.put(decode(52, 60, -24095), extra != null ? extra : "");
                        // Null extras become "", so both keys are present.
                        map.put(decode(60, 62, -16440), subExtra != null ? subExtra : "");
                        Logger.debug(logTag, decode(62, 85, -24239), map);
                        AdStatReporter.sendStatisticWithoutId(context, map);
                    }
                } catch (Exception e) {
                    Logger.error(logTag, "", e);
                }
            }
        });
    }

    /**
     * Combines the second extra with a caller app id. The layout otherwise matches
     * reportNamedEvent.
     */
    public static void reportNamedEventWithFlag(final Context context, final String name, final String appId, final String packageName, final String extra, final long time, final boolean flag, final String subExtra) {
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-17090, -23258, -23263, -23248, -23293, -23280, -23269, -23295, -23264, -23295, -23268, -23271, -23290, -17789, -17786, -17773, -17786, -17741, -17762, -17769, -17790, -24072, -24071, -24135, -24089, -24068, -24069, -24093, -23838, -23833, -23821, -23828, -23824, -23862, -23833, -17328, -17323, -17310, -17314, -17340, -17341, -17326, -17324, -18164, -18166, -19475, -19509, -19460, -19469, -19506, -19493, -22727, -22738, -22721, -24711, -24714, -24717, -24725, -24710, -24746, -24709, -24724, -17697, -17704, -18535, -18533, -18535, -18542, -18529, -26599, -26596, -26613, -26611, -26623, -26596, -26614, -26577, -26614, -26564, -26613, -26593, -26581, -26600, -26613, -26624, -26598, -26546, -26621, -26609, -26594, -26541};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            @Override
            public void run() {
                // This value fills one key unconditionally and the flag key when flag is true.
                String value = decode(0, 1, -17137);
                String tag = decode(1, 13, -23179);
                try {
                    if (FlagCache.getFlag(context, name)) {
                        Map<String, String> map = AdStatReporter.buildCommonParams(context);
                        map.put(decode(13, 21, -17689), decode(21, 28, -24172));
                        map.put(decode(28, 35, -23933), name);
                        map.put(decode(35, 43, -17359), "");
                        AdStatReporter.putPackageName(map, packageName);
                        map.put(decode(43, 45, -18050), String.valueOf(time));
                        map.put(decode(45, 51, -19560), "" + AdUtils.getSdkBuild());
                        map.put(decode(51, 54, -22709), value);
                        map.put(decode(54, 62, -24801), extra != null ? extra : "");
                        map.put(decode(62, 64, -17748), subExtra != null ? subExtra : "");
                        // A null appId is written as null and then dropped from the JSON.
                        AdStatReporter.putAppId(map, appId);
                        // The condition is negated: false selects the slice at 69, true reuses
                        // value.
                        map.put(decode(64, 69, -18438), !flag ? decode(69, 70, -26583) : value);
                        Logger.debug(tag, decode(70, 91, -26514), map);
                        AdStatReporter.sendStatisticWithoutId(context, map);
                    }
                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }
            }
        });
    }

    /**
     * Gated event whose caller map is merged after every built field, so a caller key replaces a
     * built one with the same name.
     */
    public static void reportMappedEvent(Context context, String tag, String name, String extra, String appId, String packageName, Map<String, String> map) {
        final Context fcontext = context;
        final String ftag = tag;
        final String fname = name;
        final String fextra = extra;
        final String fappId = appId;
        final String fpackageName = packageName;
        final Map<String, String> fmap = map;
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-26191, -26186, -26201, -26220, -26233, -26228, -26218, -26185, -26218, -26229, -26226, -26223, -25963, -25968, -25979, -25968, -25947, -25976, -25983, -25964, -23293, -23294, -23230, -23268, -23289, -23296, -23272, -22607, -22604, -22624, -22593, -22621, -22631, -22604, -23030, -23025, -22984, -23036, -23010, -23015, -23032, -23026, -22718, -22699, -22716, -17955, -17974, -17972, -17984, -17955, -17973, -17938, -17973, -17923, -17974, -17954, -17942, -17959, -17974, -17983, -17957, -18033, -17982, -17970, -17953, -18030};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);

                }
                return new String(carr);
            }

            @Override
            public void run() {
                String logTag = decode(0, 12, -26142);
                try {
                    if (FlagCache.getFlag(fcontext, fname)) {
                        Map<String, String> map = AdStatReporter.buildCommonParams(fcontext);
                        map.put(decode(12, 20, -25871), decode(20, 27, -23185));
                        map.put(decode(27, 34, -22576), fname);
                        // ftag and fextra are put without null checks, unlike the string events
                        // that turn null into "".
                        map.put(decode(34, 42, -22933), ftag);
                        AdStatReporter.putPackageName(map, fpackageName);
                        map.put(decode(42, 45, -22736), fextra);
                        AdStatReporter.putAppId(map, fappId);
                        if ((fmap != null) && (fmap.size() > 0)) {
                            // Merged just before logging, so the debug log shows the final map.
                            map.putAll(fmap);
                        }
                        Logger.debug(logTag, decode(45, 66, -18001), map);
                        AdStatReporter.sendStatisticWithoutId(fcontext, map);
                    }
                } catch (Exception e) {
                    Logger.error(logTag, "", e);
                }
            }
        });
    }


    /**
     * Ad event whose ad-info block depends on the flag and on adItemData.getType(), with caller
     * extras merged last.
     */
    public static void reportFlaggedAdEvent(final Context context, final String packageInfo, final boolean flag, final AdItemData adItemData, final MaterialData materialData, final Map<String, String> extras) {
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-25760, -20087, -20082, -20065, -20052, -20033, -20044, -20050, -20081, -20050, -20045, -20042, -20055, -19265, -19266, -19202, -19280, -19265, -19270, -19280, -19272, -24645, -24664, -24662, -24694, -24665, -24658, -24645, -23230, -24752, -17798, -17811, -17813, -17817, -17798, -17812, -17847, -17812, -17845, -17820, -17817, -17797, -17811, -17843, -17794, -17811, -17818, -17796, -17880, -17819, -17815, -17800, -17867};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            @Override
            public void run() {
                // adType starts as a decoded one-character value and is written once under its key
                // before the branch below can replace it.
                String adType = decode(0, 1, -25774);
                String tag = decode(1, 13, -20006);
                try {
                    if (adItemData != null && materialData != null) {
                        Map<String, String> localHashMap = AdStatReporter.buildCommonParams(context);
                        putVersion(localHashMap, decode(13, 21, -19245));
                        localHashMap.put(decode(21, 28, -24610), adType);
                        // Package info comes from the argument, and null or empty writes neither
                        // key.
                        putPackageInfo(localHashMap, packageInfo);
                        fillAdFields(adItemData, materialData, localHashMap);
                        // flag true always uses the slice at 28. Otherwise type 1 uses the slice
                        // at 29 and type 2 keeps the starting value. For any other type putAdInfo
                        // is not called and those keys are absent.
                        if (flag) {
                            adType = decode(28, 29, -23183);
                            AdStatReporter.putAdInfo(localHashMap, adType);
                        } else if (1 == adItemData.getType()) {
                            adType = decode(29, 30, -24735);
                            AdStatReporter.putAdInfo(localHashMap, adType);
                        } else if (2 == adItemData.getType()) {
                            AdStatReporter.putAdInfo(localHashMap, adType);
                        }
                        // Device fields follow the ad info, and extras override both.
                        fillDeviceFields(localHashMap);
                        if (extras != null && extras.size() > 0) {
                            localHashMap.putAll(extras);
                        }
                        Logger.debug(tag, decode(30, 53, -17912), localHashMap);
                        AdStatReporter.sendStatistic(context, materialData.getStatKey(), localHashMap);
                    }
                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }
            }
        });
    }


    /**
     * Writes the ad type, a constant pair and a label from mapNetworkLabel. A null map does
     * nothing, and an unknown or empty type gets "" as its label.
     */
    public static void putAdInfo(Map<String, String> map, String adType) {
        if (map != null) {
            map.put(decode(108, 115, 479), adType);
            map.put(decode(115, 124, 9160), decode(124, 126, 2228));
            String name = mapNetworkLabel(adType);
            map.put(decode(126, 137, 4903), name);
        }
    }

    /**
     * Writes adType raw and its mapNetType result, then value under two keys. A null map returns
     * at once.
     */
    public static void putAdInfoWithType(Map<String, String> map, String adType, String value) {
        try {
            if (map == null) {
                return;
            }
            map.put(decode(137, 146, 4406), adType);
            // Unknown, null or empty types map to "", so the key is still written.
            String mappedAdType = mapNetType(adType);
            map.put(decode(146, 155, 2673), mappedAdType);
            // String.valueOf on a null String gives the text "null", so a null value is sent as
            // "null" rather than dropped.
            map.put(decode(155, 165, 1325), String.valueOf(value));
            map.put(decode(165, 176, 3050), String.valueOf(value));
        } catch (Exception localException) {
            // Decoded log tag. The puts are not expected to throw, so this logs only unexpected
            // errors.
            Logger.error(decode(176, 188, 355), "", localException);
        }
    }

    /**
     * Maps five decoded single-character types to decoded two-character labels. Anything else,
     * including null or empty, gives "".
     */
    private static String mapNetworkLabel(String adType) {
        if (TextUtils.isEmpty(adType)) {
            return "";
        }
        // The hash switch only narrows the choice; equals against the decoded character decides
        // the match.
        switch (adType.hashCode()) {
            case 49:
                if (adType.equals(decode(192, 193, 4436))) {
                    return decode(199, 201, 5433);
                }
                break;
            case 50:
                if (adType.equals(decode(191, 192, 6866))) {
                    return decode(197, 199, 8102);
                }
                break;
            case 51:
                if (adType.equals(decode(190, 191, 171))) {
                    return decode(201, 203, 7042);
                }
                break;
            case 52:
                if (adType.equals(decode(189, 190, 1402))) {
                    return decode(193, 195, 2171);
                }
                break;
            case 53:
                if (adType.equals(decode(188, 189, 1280))) {
                    return decode(195, 197, 6106);
                }
                break;
            default:
                break;
        }
        return "";
    }

    /**
     * Every report starts from these five entries: channel, the getImei value, the Android id, the
     * StatFacade device info and a system property. Each call builds a new HashMap.
     */
    private static Map<String, String> buildCommonParams(Context context) {
        Map<String, String> localHashMap = new HashMap<>();
        String channel = AdUtils.getChannel();
        localHashMap.put(decode(203, 208, 9837), channel);
        // Values are stored as returned. A null from any getter becomes a null value that
        // toJsonString leaves out.
        String imei = DeviceIdTool.getImei(context);
        localHashMap.put(decode(208, 215, 354), imei);
        String androidId = SystemTool.getAndroidId();
        localHashMap.put(decode(215, 222, 9838), androidId);
        String deviceInfo = StatFacade.getDeviceInfo(context);
        localHashMap.put(decode(222, 225, 857), deviceInfo);
        String systemProperty = AdUtils.getSystemProperty();
        localHashMap.put(decode(225, 227, 9512), systemProperty);
        return localHashMap;
    }

    /**
     * Core ad event that also sets three further keys to the same decoded one-character value.
     */
    public static void reportAdEventBasic(Context context, AdItemData adItemData, MaterialData materialData) {
        final Context fcontext = context;
        final AdItemData adItemData1 = adItemData;
        final MaterialData fmaterialdata = materialData;
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-20450, -20455, -20472, -20421, -20440, -20445, -20423, -20456, -20423, -20444, -20447, -20418, -22416, -22860, -22863, -22876, -22863, -22908, -22871, -22880, -22859, -22642, -22641, -22577, -22655, -22643, -22641, -22641, -22643, -22644, -18231, -18228, -18216, -18233, -18213, -18207, -18228, -25415, -25426, -25437, -25434, -25429, -22258, -22266, -22231, -22270, -22261, -22268, -22268, -22257, -22266, -16811, -16816, -16827, -16816, -16786, -16812, -16825, -16812, -16801, -16827, -18956, -18957, -18970, -18957, -18958, -18956, -24639, -24618, -24624, -24612, -24639, -24617, -24590, -24617, -24585, -24612, -24636, -24611, -24609, -24612, -24622, -24617, -24618, -24639, -24608, -24633, -24622, -24639, -24633, -24586, -24635, -24618, -24611, -24633, -24685, -24610, -24622, -24637, -24690};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            @Override
            public void run() {
                String tag = decode(0, 12, -20403);
                // value is reused for three separate keys below.
                String value = decode(12, 13, -22463);
                try {
                    if ((adItemData1 != null) && (fmaterialdata != null)) {
                        Map<String, String> map = buildCommonParams(fcontext);
                        map.put(decode(13, 21, -22832), decode(21, 30, -22558));
                        // Direct put, so null package info is kept as a null value and later
                        // dropped from the JSON.
                        map.put(decode(30, 37, -18264), adItemData1.getPackageInfo());
                        // Ad fields come before device fields here, the reverse of most variants.
                        fillAdFields(adItemData1, fmaterialdata, map);
                        fillDeviceFields(map);
                        map.put(decode(37, 42, -25393), value);
                        map.put(decode(42, 51, -22166), fmaterialdata.getTraceInfo());
                        map.put(decode(51, 61, -16847), value);
                        map.put(decode(61, 67, -19065), value);
                        Logger.debug(tag, decode(67, 100, -24653), map);
                        sendStatistic(fcontext, fmaterialdata.getStatKey(), map);
                    }
                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }
            }
        });
    }

    /**
     * Ad event whose state flag picks one of two decoded values. Package info comes from the
     * argument and extras are merged last.
     */
    public static void reportAdEventWithState(Context context, String packageInfo, AdItemData adItemData, MaterialData materialData, boolean flag, Map<String, String> map) {
        final Context fcontext = context;
        final String fpackageInfo = packageInfo;
        final AdItemData adItemData1 = adItemData;
        final MaterialData fmaterialdata = materialData;
        final boolean flag2 = flag;
        final Map<String, String> fmap = map;
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-21448, -21441, -21458, -21475, -21490, -21499, -21473, -21442, -21473, -21502, -21497, -21480, -24648, -24647, -24583, -24668, -24648, -24651, -24659, -19456, -19433, -19430, -19425, -19438, -17596, -19463, -23592, -23601, -23607, -23611, -23592, -23602, -23573, -23602, -23569, -23598, -23590, -23569, -23588, -23601, -23612, -23586, -23670, -23609, -23605, -23590, -23657};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            @Override
            public void run() {
                String tag = decode(0, 12, -21397);
                try {
                    if ((adItemData1 != null) && (fmaterialdata != null)) {
                        Map<String, String> data = buildCommonParams(fcontext);
                        putVersion(data, decode(12, 19, -24620));
                        putPackageInfo(data, fpackageInfo);
                        fillDeviceFields(data);
                        // true selects the slice at 24 and false the slice at 25.
                        data.put(decode(19, 24, -19338), flag2 ? decode(24, 25, -17547) : decode(25, 26, -19511));
                        fillAdFields(adItemData1, fmaterialdata, data);
                        if ((fmap != null) && (fmap.size() > 0)) {
                            // Caller extras override any built key, including the common and
                            // device fields.
                            data.putAll(fmap);
                        }
                        Logger.debug(tag, decode(26, 47, -23638), data);
                        sendStatistic(fcontext, fmaterialdata.getStatKey(), data);
                    }
                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }
            }
        });
    }

    /**
     * State variant that also adds size fields and a constant pair before the flag.
     */
    public static void reportAdEventWithStateAndSizes(Context context, String packageInfo, AdItemData adItemData, MaterialData materialData, boolean flag, int[] sizes, Map<String, String> map) {
        final Context fcontext = context;
        final String fpackageInfo = packageInfo;
        final AdItemData adItemData1 = adItemData;
        final MaterialData fmaterialdata = materialData;
        final boolean flag2 = flag;
        final int[] fsizes = sizes;
        final Map<String, String> fmap = map;
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-22187, -22190, -22205, -22160, -22173, -22168, -22158, -22189, -22158, -22161, -22166, -22155, -18307, -18308, -18372, -18318, -18307, -18312, -18318, -18310, -17098, -17115, -17113, -17145, -17110, -17117, -17098, -21862, -24256, -24233, -24230, -24225, -24238, -18987, -22100, -16472, -16449, -16455, -16459, -16472, -16450, -16485, -16450, -16487, -16458, -16461, -16455, -16463, -16481, -16468, -16449, -16460, -16466, -16390, -16457, -16453, -16470, -16409};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            @Override
            public void run() {
                String tag = decode(0, 12, -22266);
                try {
                    if ((adItemData1 != null) && (fmaterialdata != null)) {
                        Map<String, String> data = buildCommonParams(fcontext);
                        putVersion(data, decode(12, 20, -18415));
                        putPackageInfo(data, fpackageInfo);
                        data.put(decode(20, 27, -17069), decode(27, 28, -21842));
                        data.put(decode(28, 33, -24266), flag2 ? decode(33, 34, -18972) : decode(34, 35, -22116));
                        fillAdFields(adItemData1, fmaterialdata, data);
                        // Sizes are written only for exactly four elements.
                        fillSizeFields(fsizes, data);
                        fillDeviceFields(data);
                        if ((fmap != null) && (fmap.size() > 0)) {
                            data.putAll(fmap);
                        }
                        Logger.debug(tag, decode(35, 58, -16422), data);
                        sendStatistic(fcontext, fmaterialdata.getStatKey(), data);
                    }
                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }
            }
        });
    }

    /**
     * Serializes the map and sends it under key, which may be a material stat key, null or "". A
     * null or empty map sends "" as the payload.
     */
    private static void sendStatistic(Context context, String key, Map<String, String> map) {
        try {
            String json = map != null && !map.isEmpty() ? toJsonString(map) : "";
            // A new sender is built on every call from AdServiceHelper.getContext and an identity
            // made of SdkInfo.getId and SdkInfo.getVersion, so no sender state carries over
            // between reports.
            new StatisticSender(AdServiceHelper.getContext(context),
                    new StatisticModelIdentify(SdkInfo.getId(), SdkInfo.getVersion())).send(key, json);
        } catch (Exception e) {
            // Failures here, including a JSONException from toJsonString, are logged at debug
            // level and go no further. The calling task's catch does not see them.
            Logger.debug(decode(227, 239, 1584), decode(239, 260, 2158), e);
        }
    }

    /**
     * 发送统计数据
     * @param context
     * @param map
     */
    private static void sendStatisticWithoutId(Context context, Map<String, String> map) {
        // Passes a null key. The ad-event reports pass getStatKey instead.
        sendStatistic(context, null, map);
    }

    /**
     * Both arguments must be non-null. A null one throws NullPointerException, which the calling
     * task's catch logs, and that report is not sent.
     */
    private static final void fillAdFields(AdItemData adItemData, MaterialData materialData, Map<String, String> localHashMap) {
        String adId = adItemData.getAdId();
        localHashMap.put(decode(260, 268, 6039), adId);
        String title = adItemData.getTitle();
        localHashMap.put(decode(268, 272, 2578), title);
        // isMarked picks one of two decoded one-character values for the same key.
        String markedFlag = adItemData.isMarked() ? decode(272, 273, 7420) : decode(273, 274, 9345);
        localHashMap.put(decode(274, 279, 1173), markedFlag);
        // A null extra info object gives a null value, and that key is dropped from the JSON.
        String extraData = adItemData.getExtraInfo() != null ? adItemData.getExtraInfo().data : null;
        localHashMap.put(decode(279, 285, 5070), extraData);
        // App id and package name go through the helpers. Package name is written under two keys,
        // with null turned into "".
        putAppId(localHashMap, adItemData.getAppId());
        // Material id and URL are stored as returned, so a null drops the key from the JSON.
        String productMaterialId = materialData.getMaterialId();
        localHashMap.put(decode(285, 289, 911), productMaterialId);
        String productMaterialUrl = materialData.getMaterialUrl();
        localHashMap.put(decode(289, 296, 5452), productMaterialUrl);
        putPackageName(localHashMap, adItemData.getPackageName());
    }

    /**
     * The SDK build is written under two keys with the same text. Both device ids come from the
     * DeviceInfoManager singleton.
     */
    private static final void fillDeviceFields(Map<String, String> paramMap) {
        String sdkBuild2 = AdUtils.getSdkBuild() + "";
        paramMap.put(decode(296, 302, 2552), sdkBuild2);

        String sdkBuild = AdUtils.getSdkBuild() + "";
        paramMap.put(decode(302, 311, 4217), sdkBuild);
        String secondaryImei = DeviceInfoManager.getInstance().getSecondaryImei();
        paramMap.put(decode(311, 318, 1776), secondaryImei);
        String imei = DeviceInfoManager.getInstance().getImei();
        paramMap.put(decode(318, 328, 2942), imei);
    }

    /**
     * Does nothing unless the array has exactly four elements. For {10, 20, 300, 400} it writes
     * "10", "20", "300" and "400" under four keys and one joined string.
     */
    private static final void fillSizeFields(int[] sizesList, Map<String, String> localHashMap) {
        if ((sizesList != null) && (sizesList.length == 4)) {
            String size0 = "" + sizesList[0];
            localHashMap.put(decode(328, 333, 2371), size0);
            String size1 = "" + sizesList[1];
            localHashMap.put(decode(333, 338, 674), size1);
            String size2 = "" + sizesList[2];
            localHashMap.put(decode(338, 341, 7969), size2);
            String size3 = "" + sizesList[3];
            localHashMap.put(decode(341, 344, 5737), size3);

            // One decoded separator character goes between the parts of the joined value.
            String separator = decode(344, 345, 7963);
            // Order is index 2, 3, 0, 1. For {10, 20, 300, 400} this gives 300, separator, 400,
            // separator, 10, separator, 20. Changing the order changes what the receiver parses.
            String joinedSizes = sizesList[2] + separator + sizesList[3] + separator + sizesList[0] + separator + sizesList[1];
            localHashMap.put(decode(345, 356, 7200), joinedSizes);
        }
    }

    /**
     * Copies each entry into a JSONObject. org.json put with a null value removes that name, so
     * null values never reach the JSON. A null key throws JSONException. Field order follows the
     * HashMap iteration order and is not fixed.
     */
    private static String toJsonString(Map<String, String> paramMap) throws JSONException {
        JSONObject localJSONObject = new JSONObject();
        Map.Entry localEntry;
        for (Iterator localIterator = paramMap.entrySet().iterator(); localIterator.hasNext(); ) {
            localEntry = (Map.Entry) localIterator.next();
            localJSONObject.put((String) localEntry.getKey(), (String) localEntry.getValue());
        }
        return localJSONObject.toString();
    }

    /**
     * Core ad event with trace info and a constant pair, with device fields added before the ad
     * fields.
     */
    public static void reportAdEventCommon(Context context, AdItemData adItemData, MaterialData materialData) {
        final Context fcontext = context;
        final AdItemData adItemData1 = adItemData;
        final MaterialData fmaterialData = materialData;
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-18730, -24468, -24469, -24454, -24503, -24486, -24495, -24501, -24470, -24501, -24490, -24493, -24500, -26357, -26354, -26341, -26354, -26309, -26346, -26337, -26358, -16873, -16874, -16810, -16872, -16876, -16874, -16874, -16876, -16875, -19518, -19513, -19501, -19508, -19504, -19478, -19513, -17290, -17311, -17300, -17303, -17308, -17601, -17609, -17640, -17613, -17606, -17611, -17611, -17602, -17609, -20242, -20245, -20226, -20245, -20267, -20241, -20228, -20241, -20252, -20226, -20398, -20395, -20416, -20395, -20396, -20398, -17075, -18201, -18192, -18186, -18182, -18201, -18191, -18220, -18191, -18223, -18182, -18206, -18181, -18183, -18182, -18188, -18191, -18192, -18201, -18218, -18182, -18184, -18203, -18183, -18192, -18207, -18192, -18224, -18205, -18192, -18181, -18207, -18251, -18184, -18188, -18203, -18264};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            @Override
            public void run() {
                // value is reused for two keys below.
                String value = decode(0, 1, -18713);
                String tag = decode(1, 13, -24513);
                try {
                    if (adItemData1 != null && fmaterialData != null) {
                        Map<String, String> map = AdStatReporter.buildCommonParams(fcontext);
                        map.put(decode(13, 21, -26257), decode(21, 30, -16773));
                        // Direct put of package info, so null is kept and then dropped when
                        // serialized.
                        map.put(decode(30, 37, -19549), adItemData1.getPackageInfo());
                        AdStatReporter.fillDeviceFields(map);
                        map.put(decode(37, 42, -17408), value);
                        map.put(decode(42, 51, -17573), fmaterialData.getTraceInfo());
                        AdStatReporter.fillAdFields(adItemData1, fmaterialData, map);
                        map.put(decode(51, 61, -20342), value);
                        // Constant pair written after the ad fields, so it wins over any ad field
                        // with the same key.
                        map.put(decode(61, 67, -20447), decode(67, 68, -17026));
                        Logger.debug(tag, decode(68, 104, -18283), map);
                        AdStatReporter.sendStatistic(fcontext, fmaterialData.getStatKey(), map);
                    }
                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }
            }
        });
    }

    /**
     * This variant does not check adItemData or materialData first. If either is null,
     * fillAdFields throws, the catch logs it, and nothing is sent.
     */
    public static void reportAdEventSimple(Context context, final String s, AdItemData adItemData, MaterialData materialData, boolean flag, final Map<String, String> map) {

        final Context fcontext = context;
        final AdItemData adItemData1 = adItemData;
        final MaterialData fmaterialdata = materialData;
        final boolean fboolean = flag;
        final Map<String, String> fmap = map;

        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-19558, -19555, -19572, -19521, -19540, -19545, -19523, -19556, -19523, -19552, -19547, -19526, -19148, -19147, -19083, -19160, -19148, -19143, -19167, -17871, -17882, -17877, -17874, -17885, -25633, -25797, -22473, -22496, -22490, -22486, -22473, -22495, -22524, -22495, -22528, -22467, -22475, -22528, -22477, -22496, -22485, -22479, -22427, -22488, -22492, -22475, -22408};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            @Override
            public void run() {
                String tag = decode(0, 12, -19511);
                try {
                    Map<String, String> data = AdStatReporter.buildCommonParams(fcontext);
                    AdStatReporter.putVersion(data, decode(12, 19, -19112));
                    // s is used as package info and is skipped when null or empty.
                    AdStatReporter.putPackageInfo(data, s);
                    AdStatReporter.fillDeviceFields(data);
                    data.put(decode(19, 24, -17849), fboolean ? decode(24, 25, -25618) : decode(25, 26, -25845));
                    AdStatReporter.fillAdFields(adItemData1, fmaterialdata, data);
                    // The map is logged before the extras are merged, so the debug output does not
                    // show caller extras.
                    Logger.debug(tag, decode(26, 47, -22459), data);
                    if (fmap != null && fmap.size() > 0) {
                        data.putAll(fmap);
                    }
                    // The stat key is "" rather than null when material data is missing.
                    AdStatReporter.sendStatistic(fcontext, fmaterialdata != null ? fmaterialdata.getStatKey() : "", data);
                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }
            }
        });
    }

    /**
     * Returns early inside the task when adItemData or materialData is null. Otherwise it sends
     * package info, version, a constant pair, the flag, ad, size and device fields, and extras
     * last.
     */
    public static void reportAdEventWithFlagSizeExtras(Context context, String posId, AdItemData adItemData, MaterialData materialData, boolean isNpa, int[] ratios, Map<String, String> map) {
        final Context fcontext = context;
        final AdItemData fadItemData = adItemData;
        final MaterialData fmaterialdata = materialData;
        final boolean fisNpa = isNpa;
        final int[] fratios = ratios;
        final String fposId = posId;
        final Map<String, String> fmap = map;
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-16661, -16660, -16643, -16690, -16675, -16682, -16692, -16659, -16692, -16687, -16684, -16693, -24474, -24473, -24537, -24471, -24474, -24477, -24471, -24479, -20005, -20024, -20022, -19990, -20025, -20018, -20005, -16636, -22122, -22143, -22132, -22135, -22140, -25842, -25518, -21743, -21754, -21760, -21748, -21743, -21753, -21721, -21754, -21754, -21741, -21713, -21750, -21747, -21752, -21722, -21739, -21754, -21747, -21737, -21693, -21746, -21758, -21741, -21666};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            public void run() {
                String tag = decode(0, 12, -16712);
                try {
                    if ((fadItemData == null) || (fmaterialdata == null)) return;
                    Map<String, String> data = AdStatReporter.buildCommonParams(fcontext);
                    // Package info is written before the version here. The order only matters if
                    // the keys clash.
                    AdStatReporter.putPackageInfo(data, fposId);
                    AdStatReporter.putVersion(data, decode(12, 20, -24566));
                    data.put(decode(20, 27, -20034), decode(27, 28, -16591));
                    // true selects the slice at 33 and false the slice at 34.
                    data.put(decode(28, 33, -22048), fisNpa ? decode(33, 34, -25793) : decode(34, 35, -25502));
                    AdStatReporter.fillAdFields(fadItemData, fmaterialdata, data);
                    AdStatReporter.fillSizeFields(fratios, data);
                    AdStatReporter.fillDeviceFields(data);
                    // Extras are merged last and override any built key.
                    if ((fmap != null) && (fmap.size() > 0))
                        data.putAll(fmap);
                    Logger.debug(tag, decode(35, 59, -21661), data);
                    AdStatReporter.sendStatistic(fcontext, fmaterialdata.getStatKey(), data);

                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }
            }
        });
    }

    /**
     * Like reportAdEventSimple, with no non-null guard and extras merged before the debug log, so
     * the log shows the final map.
     */
    public static void reportAdEventDeferred(Context context, String s, AdItemData adItemData, MaterialData materialData, boolean flag, Map<String, String> map) {
        final Context fcontext = context;
        final String fpackageDotted = s;
        final AdItemData adItemData2 = adItemData;
        final MaterialData fmaterialdata = materialData;
        final boolean flag2 = flag;
        final Map<String, String> fmap = map;
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-21529, -21536, -21519, -21566, -21551, -21542, -21568, -21535, -21568, -21539, -21544, -21561, -22685, -22686, -22750, -22657, -22685, -22674, -22666, -18467, -18486, -18489, -18494, -18481, -18163, -22688, -21445, -21460, -21462, -21466, -21445, -21459, -21496, -21459, -21492, -21455, -21447, -21492, -21441, -21460, -21465, -21443, -21399, -21468, -21464, -21447, -21388};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            public void run() {
                String tag = decode(0, 12, -21580);
                try {
                    Map<String, String> data = AdStatReporter.buildCommonParams(fcontext);
                    AdStatReporter.putVersion(data, decode(12, 19, -22769));
                    AdStatReporter.putPackageInfo(data, fpackageDotted);
                    AdStatReporter.fillDeviceFields(data);
                    data.put(decode(19, 24, -18517), flag2 ? decode(24, 25, -18116) : decode(25, 26, -22704));
                    // A null adItemData or materialData throws here. The catch logs it, and the
                    // report is not sent.
                    AdStatReporter.fillAdFields(adItemData2, fmaterialdata, data);
                    if ((fmap != null) && (fmap.size() > 0))
                        data.putAll(fmap);
                    Logger.debug(tag, decode(26, 47, -21431), data);
                    // A missing material gives "" as the stat key.
                    AdStatReporter.sendStatistic(fcontext, fmaterialdata != null ? fmaterialdata.getStatKey() : "", data);

                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }
            }
        });
    }

    /**
     * Package info is taken from adItemData.getPackageInfo(). Returns early inside the task if
     * either data object is null.
     */
    public static void reportAdEventDeferredSizes(Context context, String posId, AdItemData adItemData, MaterialData materialData, boolean isNpa, int[] ratios, Map<String, String> map) {
        final Context fcontext = context;
        final MaterialData fmaterialdata = materialData;
        final int[] fratios = ratios;
        final AdItemData adItemData1 = adItemData;
        final boolean fisNpa = isNpa;
        final Map<String, String> fmap = map;
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private short[] encoded = new short[]{-20590, -20587, -20604, -20553, -20572, -20561, -20555, -20588, -20555, -20568, -20563, -20558, -16664, -16663, -16727, -16665, -16664, -16659, -16665, -16657, -18865, -18852, -18850, -18818, -18861, -18854, -18865, -21056, -18333, -18316, -18311, -18308, -18319, -23093, -25608, -21784, -21761, -21767, -21771, -21784, -21762, -21797, -21762, -21799, -21770, -21773, -21767, -21775, -21793, -21780, -21761, -21772, -21778, -21830, -21769, -21765, -21782, -21849};

            private String decode(int offset, int length, int i) {
                char[] carr = new char[length - offset];
                for (int j = offset; j < length; j++) {
                    carr[j - offset] = (char) (encoded[j] ^ i);
                }
                return new String(carr);
            }

            public void run() {
                String tag = decode(0, 12, -20543);
                try {
                    if ((adItemData1 == null) || (fmaterialdata == null)) return;
                    Map<String, String> data = AdStatReporter.buildCommonParams(fcontext);
                    AdStatReporter.putVersion(data, decode(12, 20, -16764));
                    AdStatReporter.putPackageInfo(data, adItemData1.getPackageInfo());
                    AdStatReporter.fillAdFields(adItemData1, fmaterialdata, data);
                    // Constant pair written after the ad fields, so it replaces any ad field with
                    // the same key.
                    data.put(decode(20, 27, -18902), decode(27, 28, -20999));
                    AdStatReporter.fillDeviceFields(data);
                    // true selects the slice at 33 and false the slice at 34 of this Runnable's
                    // table.
                    data.put(decode(28, 33, -18411), fisNpa ? decode(33, 34, -23046) : decode(34, 35, -25656));
                    // Sizes are written only for exactly four elements, and extras merged next
                    // override them.
                    AdStatReporter.fillSizeFields(fratios, data);
                    if ((fmap != null) && (fmap.size() > 0))
                        data.putAll(fmap);
                    Logger.debug(tag, decode(35, 58, -21862), data);
                    AdStatReporter.sendStatistic(fcontext, fmaterialdata.getStatKey(), data);

                } catch (Exception e) {
                    Logger.error(tag, "", e);
                }

            }
        });
    }

    /**
     * Writes appId as given, even when null or empty. Only a null map is skipped.
     */
    private static void putAppId(Map<String, String> map, String appId) {
        if (map != null) {
            map.put(decode(356, 362, 6873), appId);
        }
    }

    /**
     * Writes the same value under two keys, and only when the map is non-null and the value is
     * non-empty. Otherwise neither key appears.
     */
    private static void putPackageInfo(Map<String, String> paramMap, String paramString) {
        if ((paramMap != null) && (!TextUtils.isEmpty(paramString))) {
            paramMap.put(decode(362, 369, 6319), paramString);
            paramMap.put(decode(369, 377, 6410), paramString);
        }
    }

    /**
     * Writes the package name under two keys, with null turned into "" so both keys always reach
     * the JSON. A null map does nothing.
     */
    private static void putPackageName(Map<String, String> map, String pn) {
        String str;
        if (map != null) {
            str = pn;
            if (pn == null) {
                str = "";
            }
            String packageName = decode(377, 385, 5715);
            map.put(packageName, str);
            String ftemp = pn;
            if (pn == null) {
                ftemp = "";
            }
            map.put(decode(385, 390, 3989), ftemp);
        }
    }

    /**
     * Writes the same version string under two keys. A null version is stored as null and then
     * left out of the JSON.
     */
    private static void putVersion(Map<String, String> paramMap, String version) {
        if (paramMap != null) {
            paramMap.put(decode(390, 398, 4846), version);
            paramMap.put(decode(398, 409, 7653), version);
        }
    }
}
