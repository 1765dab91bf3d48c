/*
 * Fills org.json JSONObject payloads with download and ad-model data: byte counts, progress,
 * timings, notification and network state, and versions of configured installed packages. Every
 * key is rebuilt at runtime by decodeSlice from stringTable. putDownloadStatus and putProgressInfo
 * both call putDownloadInfo first and then add fields from the AdModel that the
 * DownloadModelManager singleton returns. Most methods catch Throwable or Exception and print the
 * stack trace, so a failure leaves the JSON partly filled instead of reaching the caller.
 */
package com.ss.android.downloadlib.helper;

import android.support.annotation.NonNull;

import com.ss.android.socialbase.appdownloader.AppDownloadChecker;
import com.ss.android.socialbase.appdownloader.rom.PackageChecker;
import com.ss.android.socialbase.appdownloader.rom.RomUtils;
import com.ss.android.socialbase.appdownloader.notification.NotificationHelper;
import com.ss.android.socialbase.appdownloader.info.PackageVersion;
import com.ss.android.socialbase.downloader.codeformat.DownloadUtils;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.downloadad.api.model.AdEvent;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.addownload.model.DownloadEventManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 记录数据Json脚手架
 */
public class DownloadReportJson {
    /**
     * Writes one entry whose value is the model's package name joined with a fixed decoded string.
     * It returns the same json so calls can be chained. A null model throws here because nothing
     * catches it.
     */
    public static JSONObject putAdExtra(@NonNull JSONObject json, AdEvent model) {
        DisplayUtils.putSafely(json, decodeSlice(18, 26, 5455), DisplayUtils.join(new String[]{model.getPackageName(), decodeSlice(0, 18, 9359)}));
        return json;
    }

    /**
     * Both null guards return without writing anything. The installed flag is written as 1 or 0,
     * while the other flags in this class use 1 or 2.
     */
    public static void putModelState(AdModel model, JSONObject json) {
        if (json == null) {
            return;
        }
        if (model == null) {
            return;
        }
        try {
            json.put(decodeSlice(26, 48, 7375), model.isInstalled() ? 1 : 0);
            json.put(decodeSlice(48, 64, 2122), model.getPackageName());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * putDownloadInfo runs before the model lookup, so the base download fields are written even
     * when no AdModel exists. The started flag is written as 1 for started and 2 otherwise.
     */
    public static void putDownloadStatus(DownloadInfo downloadInfo, JSONObject json) {
        try {
            putDownloadInfo(downloadInfo, json);
            // The lookup here passes the DownloadInfo object, while putDownloadInfo looks the
            // model up by id.
            AdModel model = DownloadModelManager.getInstance().getModel(downloadInfo);
            if (model == null) {
                return;
            }
            json.put(decodeSlice(64, 82, 2231), model.isDownloadStarted() ? 1 : 2);
            putModelState(model, json);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Reads a JSONArray of package names from the settings for the given id. For each package it
     * writes the version name and version, joined by a one-character separator. Afterwards it adds
     * the result of the app download check as 1 or 2.
     */
    public static void putInstalledAppInfo(JSONObject json, int id) {
        // decodeSlice(82, 83, 5866) reads a single table entry, so this string is always one
        // character long. It serves both as the replacement text in keys and as the separator in
        // values.
        String oldC = decodeSlice(82, 83, 5866);
        if (json == null) {
            return;
        }
        JSONArray packages = DownloadSettings.getInstance(id).getJSONArray(decodeSlice(83, 99, 9714));
        if (packages != null) {
            // One try covers the whole loop, so an exception on one entry skips all the entries
            // after it.
            try {
                for (int i = 0; i < packages.length(); i++) {
                    String pkg = packages.getString(i);
                    PackageVersion packageVersion = PackageChecker.getPackageVersion(pkg);
                    // Packages that do not resolve to a PackageVersion get no entry.
                    if (packageVersion != null) {
                        // replaceAll treats its first argument as a regular expression. If two
                        // package names map to the same key, the later one overwrites the earlier
                        // one.
                        json.put(pkg.replaceAll(decodeSlice(99, 101, 4557), oldC), packageVersion.getName() + oldC + packageVersion.getVersion());
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // This is a separate try, so the check result is still written after the loop fails. A
        // failure here is dropped without a stack trace.
        try {
            boolean checkResult = AppDownloadChecker.check(DownloadCore.getAppContext());
            json.put(decodeSlice(101, 126, 1994), checkResult ? 1 : 2);
        } catch (Throwable throwable) {

        }
    }

    public static JSONObject putPackageVersion(@NonNull JSONObject json, AdEvent model) {
        // The key is the ROM version string with a regex replacement applied. The value is the
        // integer DisplayUtils derives from the unmodified ROM version.
        String versionName = RomUtils.getRomVersion().replaceAll(decodeSlice(126, 128, 5090), decodeSlice(128, 129, 8571));
        int verison = DisplayUtils.getIntValue(AdConfig2.getContext(), RomUtils.getRomVersion());
        DisplayUtils.putSafely(json, versionName, verison);
        return json;
    }

    /**
     * A null json or a missing model returns before anything is written. In contrast,
     * putDownloadStatus writes the base fields first.
     */
    public static void putProgressInfo(DownloadInfo downloadInfo, JSONObject json) {
        if (json == null) {
            return;
        }
        AdModel model = DownloadModelManager.getInstance().getModel(downloadInfo);
        if (model == null) {
            return;
        }

        // percent stays 0 unless the byte counts below allow a ratio.
        double percent = 0d;

        try {
            putDownloadInfo(downloadInfo, json);
            // This is the wall-clock time elapsed since the model's start time.
            json.putOpt(decodeSlice(129, 145, 7153), System.currentTimeMillis() - model.getStartTime());
            json.putOpt(decodeSlice(145, 164, 3125), model.getFinishTime());
            json.putOpt(decodeSlice(164, 179, 242), downloadInfo.getCurBytes());
            json.putOpt(decodeSlice(179, 196, 8708), downloadInfo.getTotalBytes());
            // The status code is read only after the refresh and the update notification. Moving
            // these lines changes which state gets reported.
            model.refresh();
            DownloadEventManager.getInstance().onModelUpdate(model);
            json.put(decodeSlice(196, 213, 4430), model.getStatusCode());

            long total = downloadInfo.getTotalBytes();
            long cur = downloadInfo.getCurBytes();

            // Requiring total > 0 avoids an Infinity or NaN ratio. For example, cur 512 and total
            // 2048 give 0.25, while a total of 0 keeps 0.
            if (cur >= 0 && total > 0) {
                percent = ((double) cur) / (double) total;
            }

            json.put(decodeSlice(213, 229, 3835), percent);
            json.put(decodeSlice(229, 244, 2748), downloadInfo.getRealStatus());
            // One timestamp serves both durations below, so they are measured against the same
            // instant.
            long currentTime = System.currentTimeMillis();
            long downloadStartTime = model.getDownloadStartTime();

            // A start time of zero or less counts as not recorded, and the key is left out.
            if (downloadStartTime > 0) {
                json.put(decodeSlice(244, 268, 6084), currentTime - downloadStartTime);
            }
            // Despite its name, this variable holds the resume timestamp. The duration is the
            // current time minus that value.
            long durationFromResumeToNow = model.getLastResumeTime();
            if (durationFromResumeToNow > 0) {
                json.put(decodeSlice(268, 293, 923), currentTime - durationFromResumeToNow);
            }

            // putOpt skips null values, so a missing event name or extra adds no key.
            json.putOpt(decodeSlice(293, 304, 7860), model.getEventName());
            json.putOpt(decodeSlice(304, 312, 9618), model.getExtra());
            json.put(decodeSlice(312, 333, 8113), model.getLabel());
            json.put(decodeSlice(333, 354, 410), NotificationHelper.isNotificationEnabled() ? 1 : 2);
            json.put(decodeSlice(354, 370, 2070), downloadInfo.getFirstSpeedTime());
            json.put(decodeSlice(370, 386, 1070), downloadInfo.getAllConnectTime());
            json.put(decodeSlice(386, 407, 3100), downloadInfo.getDownloadPrepareTime());
            // This total sums real download, connect and prepare times. For example, 3000 + 200 +
            // 100 gives 3300.
            json.put(decodeSlice(407, 420, 5328), downloadInfo.getRealDownloadTime() + downloadInfo.getAllConnectTime() + downloadInfo.getDownloadPrepareTime());

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * A null downloadInfo skips the download and model fields. The notification, Wi-Fi and network
     * flags are still written. putOpt leaves out any null value.
     */
    public static void putDownloadInfo(DownloadInfo downloadInfo, JSONObject json) {
        try {
            if (downloadInfo != null) {
                json.putOpt(decodeSlice(420, 431, 5445), downloadInfo.getTotalBytes());
                json.putOpt(decodeSlice(431, 440, 8465), downloadInfo.getCurBytes());
                json.putOpt(decodeSlice(440, 451, 2774), downloadInfo.getChunkCount());
                json.putOpt(decodeSlice(451, 459, 1729), downloadInfo.getTitle());
                json.putOpt(decodeSlice(459, 474, 4889), downloadInfo.getNetworkQuality());
                json.putOpt(decodeSlice(474, 483, 5658), downloadInfo.getSavePath());
                json.putOpt(decodeSlice(483, 492, 6537), downloadInfo.getName());
                json.putOpt(decodeSlice(492, 507, 6052), downloadInfo.getRealStatus());

                // The model is looked up by download id. Its start and finish times are added only
                // when a model is registered.
                AdModel adModel = DownloadModelManager.getInstance().getModel(downloadInfo.getId());

                if (adModel != null) {
                    json.putOpt(decodeSlice(507, 526, 1166), adModel.getStartTime());
                    json.putOpt(decodeSlice(526, 545, 518), adModel.getFinishTime());
                }
            }
            // All three environment flags use 1 for true and 2 for false.
            json.putOpt(decodeSlice(545, 568, 9262), NotificationHelper.isNotificationEnabled() ? 1 : 2);
            json.putOpt(decodeSlice(568, 585, 1377), DownloadUtils.isWifi(AdConfig2.getContext()) ? 1 : 2);
            json.putOpt(decodeSlice(585, 600, 776), DownloadUtils.isNetworkAvailable(AdConfig2.getContext()) ? 1 : 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call site decodes an adjacent, non-overlapping range, and together the ranges cover
     * indices 0 to 600. Each range is paired with its own XOR value. Inserting or removing entries
     * shifts every later range, so all the calls after that point would need new bounds.
     */
    private static short[] stringTable =
            {9440, 9471, 9450, 9441, 9424, 9466, 9469, 9443, 9424, 9441, 9440, 9467, 9424, 9450, 9463, 9446, 9468, 9467, 5408, 5439,
                    5418, 5409, 5392, 5434, 5437, 5411, 7334, 7356, 7312, 7359, 7342, 7355, 7340, 7335, 7312, 7342, 7359, 7359, 7331, 7350,
                    7312, 7335, 7342, 7329, 7339, 7331, 7338, 7339, 2085, 2104, 2083, 2093, 2083, 2084, 2069, 2087, 2083, 2087, 2095, 2069,
                    2110, 2099, 2106, 2095, 2270, 2244, 2280, 2242, 2247, 2259, 2262, 2243, 2258, 2280, 2259, 2264, 2240, 2265, 2267, 2264,
                    2262, 2259, 5813, 9619, 9626, 9645, 9600, 9623, 9602, 9629, 9600, 9606, 9645, 9617, 9629, 9628, 9620, 9627, 9621, 4497,
                    4579, 1955, 1977, 1941, 1983, 1956, 1953, 1956, 1957, 1981, 1956, 1941, 1977, 1957, 1983, 1976, 1961, 1967, 1941, 1967,
                    1956, 1963, 1960, 1958, 1967, 1966, 5054, 5068, 8484, 7045, 7064, 7068, 7060, 7086, 7056, 7063, 7045, 7060, 7043, 7086,
                    7058, 7069, 7064, 7058, 7066, 3158, 3161, 3164, 3158, 3166, 3178, 3153, 3162, 3138, 3163, 3161, 3162, 3156, 3153, 3178,
                    3142, 3164, 3151, 3152, 150, 157, 133, 156, 158, 157, 147, 150, 173, 158, 151, 156, 149, 134, 154, 8800, 8811, 8819, 8810,
                    8808, 8811, 8805, 8800, 8795, 8805, 8820, 8815, 8795, 8823, 8813, 8830, 8801, 4397, 4386, 4391, 4397, 4389, 4369, 4414,
                    4399, 4411, 4413, 4395, 4369, 4410, 4391, 4387, 4395, 4413, 3743, 3732, 3724, 3733, 3735, 3732, 3738, 3743, 3748, 3723,
                    3742, 3721, 3736, 3742, 3733, 3727, 2776, 2771, 2763, 2770, 2768, 2771, 2781, 2776, 2787, 2767, 2760, 2781, 2760, 2761,
                    2767, 6064, 6061, 6057, 6049, 6043, 6050, 6070, 6059, 6057, 6043, 6071, 6064, 6053, 6070, 6064, 6043, 6048, 6059, 6067,
                    6058, 6056, 6059, 6053, 6048, 1007, 1010, 1014, 1022, 964, 1021, 1001, 1012, 1014, 964, 1023, 1012, 1004, 1013, 1015,
                    1012, 1018, 1023, 964, 1001, 1022, 1000, 1006, 1014, 1022, 7890, 7893, 7901, 7896, 7915, 7879, 7872, 7893, 7872, 7873,
                    7879, 9716, 9715, 9723, 9726, 9677, 9727, 9697, 9717, 8149, 8158, 8134, 8159, 8157, 8158, 8144, 8149, 8174, 8151, 8144,
                    8152, 8157, 8148, 8149, 8174, 8133, 8152, 8156, 8148, 8130, 505, 507, 500, 453, 489, 498, 501, 493, 453, 500, 501, 494,
                    499, 508, 499, 505, 507, 494, 499, 501, 500, 2160, 2175, 2148, 2149, 2146, 2121, 2149, 2150, 2163, 2163, 2162, 2121, 2146,
                    2175, 2171, 2163, 1103, 1090, 1090, 1137, 1101, 1089, 1088, 1088, 1099, 1101, 1114, 1137, 1114, 1095, 1091, 1099, 3192,
                    3187, 3179, 3186, 3184, 3187, 3197, 3192, 3139, 3180, 3182, 3193, 3180, 3197, 3182, 3193, 3139, 3176, 3189, 3185, 3193,
                    5300, 5311, 5287, 5310, 5308, 5311, 5297, 5300, 5263, 5284, 5305, 5309, 5301, 5425, 5418, 5425, 5412, 5417, 5402, 5415,
                    5436, 5425, 5408, 5430, 8562, 8548, 8547, 8526, 8563, 8552, 8549, 8564, 8546, 2741, 2750, 2723, 2744, 2749, 2697, 2741,
                    2745, 2723, 2744, 2722, 1696, 1713, 1713, 1694, 1711, 1696, 1708, 1700, 4983, 4988, 4973, 4974, 4982, 4971, 4978, 4934,
                    4968, 4972, 4984, 4981, 4976, 4973, 4960, 5737, 5755, 5740, 5759, 5701, 5738, 5755, 5742, 5746, 6639, 6624, 6629, 6636,
                    6614, 6631, 6632, 6628, 6636, 6080, 6091, 6099, 6090, 6088, 6091, 6085, 6080, 6139, 6103, 6096, 6085, 6096, 6097, 6103,
                    1261, 1250, 1255, 1261, 1253, 1233, 1258, 1249, 1273, 1248, 1250, 1249, 1263, 1258, 1233, 1274, 1255, 1251, 1259, 613,
                    618, 623, 613, 621, 601, 610, 617, 625, 616, 618, 617, 615, 610, 601, 629, 623, 636, 611, 9310, 9291, 9308, 9283, 9287,
                    9309, 9309, 9287, 9281, 9280, 9329, 9280, 9281, 9306, 9287, 9288, 9287, 9293, 9295, 9306, 9287, 9281, 9280, 1295, 1284,
                    1301, 1302, 1294, 1299, 1290, 1342, 1280, 1303, 1280, 1288, 1293, 1280, 1283, 1293, 1284, 870, 877, 892, 895, 871, 890,
                    867, 855, 865, 891, 855, 895, 865, 878, 865};

    /**
     * Builds a string of length r - l from the table entries l through r - 1, XORing each entry
     * with magic. If r < l, the array size is negative and an exception is thrown. If r is past
     * the table end, an index exception is thrown. Nothing is cached, so every call decodes again.
     */
    private static String decodeSlice(int l, int r, int magic) {
        char[] output = new char[r - l];
        for (int i = 0; i < r - l; i++) {
            // The short is widened to int for the XOR. The char cast then keeps only the low 16
            // bits.
            output[i] = (char) (stringTable[l + i] ^ magic);
        }
        return new String(output);
    }
}
