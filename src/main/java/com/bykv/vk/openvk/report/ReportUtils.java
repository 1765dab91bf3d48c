/*
 * Collects device, app and location details into JSON objects, parameter maps and crash-report
 * headers, mostly by delegating to singleton managers and static helpers. Map keys and some values
 * are kept as XOR-masked char tables and rebuilt on every call by a small decode routine. The
 * class and each of its two anonymous callbacks have their own table and decoder. initReport
 * registers a header provider (e_2) and a crash filter (g_2) with h_2: the provider builds
 * identity and device fields on demand, and the filter decides whether a Throwable is reported.
 * Most JSON writers swallow JSONException after printing it, so callers get no failure signal.
 */
package com.bykv.vk.openvk.report;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bykv.vk.component.utils.device.DeviceUtils;
import com.bykv.vk.openvk.AdConfig;
import com.bykv.vk.openvk.TTAdSlot;
import com.bykv.vk.openvk.TTCustomController;
import com.bykv.vk.openvk.core.AdConstants;
import com.bykv.vk.openvk.core.ConfigManager;
import com.bykv.vk.openvk.core.CrashInfoProvider;
import com.bykv.vk.openvk.core.SdkConfig;
import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.core.GlobalConfig;
import com.bykv.vk.openvk.core.cache.CacheManager;
import com.bykv.vk.openvk.core.DeviceIdUtils;
import com.bykv.vk.openvk.core.device.LocationHelper;
import com.bykv.vk.openvk.core.device.AppListManager;
import com.bykv.vk.openvk.core.device.DeviceInfo2;
import com.bykv.vk.openvk.core.device.RuntimeInfo;
import com.bykv.vk.openvk.core.device.AdUtils;
import com.bykv.vk.openvk.core.device.CommonParams;
import com.bykv.vk.openvk.core.device.GeoPoint;
import com.bykv.vk.openvk.monitor.MonitorHelper;
import com.bytedance.b.a.e_2;
import com.bytedance.b.a.g_2;
import com.bytedance.b.a.h_2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportUtils {
    /**
     * Each string is a contiguous slice of this table, and the outer class reads the slices back
     * to back from the start. Editing one entry changes only the string whose slice covers it, but
     * inserting or removing entries shifts every later start and end index used below.
     */
    private static short[] encoded = {1376, 1389, 1400, 1381, 1400, 1401, 1384, 1385, 6851, 6848, 6849, 6856, 6854, 6875,
            6874, 6859, 6858, 9868, 9859, 9865, 9887, 9858, 9860, 9865, 9923, 9885, 9864, 9887, 9856, 9860, 9886, 9886,
            9860, 9858, 9859, 9923, 9900, 9902, 9902, 9896, 9918, 9918, 9906, 9902, 9890, 9900, 9919, 9918, 9896, 9906,
            9889, 9890, 9902, 9900, 9913, 9892, 9890, 9891, 5423, 5408, 5418, 5436, 5409, 5415, 5418, 5472, 5438, 5419,
            5436, 5411, 5415, 5437, 5437, 5415, 5409, 5408, 5472, 5391, 5389, 5389, 5387, 5405, 5405, 5393, 5384, 5383,
            5376, 5387, 5393, 5378, 5377, 5389, 5391, 5402, 5383, 5377, 5376, 5905, 5916, 5897, 5908, 5897, 5896, 5913,
            5912, 2539, 2536, 2537, 2528, 2542, 2547, 2546, 2531, 2530, 9746, 9744, 9754, 5650, 5687, 5632, 5691, 5692,
            5668, 5942, 5938, 5946, 5942, 5681, 5682, 5683, 5690, 5684, 5673, 5672, 5689, 5688, 4523, 4518, 4531, 4526,
            4531, 4530, 4515, 4514, 606, 605, 593, 595, 582, 603, 605, 604, 2344, 2361, 2356, 2361, 5145, 5143, 3440,
            3425, 3425, 3406, 3453, 3448, 3426, 3429};

    // Rebuilds a string stored as XOR-masked chars.
    private static String decode(int start, int end, int key) {
        // The result length is end minus start, so decode(0, 8, k) yields 8 chars from entries 0
        // to 7. A start above end makes a negative array size, and an end past the table throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // XOR with the same key that produced an entry restores its char, and the cast keeps
            // the low 16 bits of the result.
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public static Uri toUri(String dir, String fileName) {
        return null;
    }

    public static void flushCache() {
        CacheManager.getInstance().flush();
    }

    public static void init(Context context) {
        LocationHelper.getLocation(context);
    }

    public static void putScreenSize(Context context, JSONObject jsonObject) {
        try {
            // When no location is available, both values fall back to 0.0, so the two keys are
            // written in every case rather than left out.
            float prDoubleX = LocationHelper.getLocation(context) == null ? 0.0F : LocationHelper.getLocation(context).latitude;
            float prDoubleY = LocationHelper.getLocation(context) == null ? 0.0F : LocationHelper.getLocation(context).longitude;
            jsonObject.put(decode(0, 8, 1292), prDoubleX);
            jsonObject.put(decode(8, 17, 6831), prDoubleY);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public static void applyConfig(AdConfig config) {
    }

    public static void addLocationPermissions(TTCustomController controller, List<String> permissions) {
        // The two masked permission strings are appended only when the controller allows location.
        // The controller must be non-null, and nothing checks for duplicates, so calling this
        // twice adds both strings twice.
        if (controller.isCanUseLocation()) {
            permissions.add(decode(17, 58, 9965));
            permissions.add(decode(58, 97, 5454));
        }
    }

    public static void handleEvent(com.ss.android.downloadad.api.model.AdEvent event) {
    }

    public static void putLocation(JSONObject jsonObject) {
        // The context comes from AppContextHolder rather than from a parameter. With no location,
        // the target object is left untouched.
        GeoPoint location = LocationHelper.getLocation(AppContextHolder.getContext());
        if (location != null) {
            try {
                JSONObject pointObject = new JSONObject();
                pointObject.put(decode(97, 105, 6013), location.latitude);
                pointObject.put(decode(105, 114, 2439), location.longitude);
                // The nested object is attached only after both coordinates are in it. Because any
                // exception is discarded silently, a failure part-way leaves the target without
                // this key instead of holding a partial point.
                jsonObject.put(decode(114, 117, 9845), pointObject);
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean checkValue(String key) {
        return AppListManager.isPackageOutdated(key);
    }

    public static String getSessionId() {
        return ConfigManager.getInstance().getSessionId();
    }

    public static Map<String, String> fetchParams(String tagKey, String eventKey) {
        return ConfigManager.getInstance().getParams(tagKey, eventKey);
    }

    public static void saveDeviceId(Context context) {
        // The masked tag is added only when a non-empty device id can be read; a null or empty id
        // adds nothing.
        if (!TextUtils.isEmpty(DeviceIdUtils.getDeviceId(context))) {
            ConfigManager.getInstance().addTag(decode(117, 123, 5715));
        }
    }

    public static void putNetworkInfo(Context context, JSONObject jsonObject) {
        try {
            // Writes the hardware id under a masked key, the same one-call lookup that
            // putDeviceIds also uses.
            jsonObject.put(decode(123, 127, 5983), DeviceIdUtils.getHardwareId(context));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public static void recordEvent(String eventId) {
        ConfigManager.getInstance().addEvent(eventId);
    }

    public static void putLocationBackup(JSONObject jsonObject) {
        try {
            // Unlike putLocation, this always writes the nested object. With no location the
            // object is empty, so readers must tolerate a missing longitude and latitude.
            GeoPoint location = LocationHelper.getLocation(AppContextHolder.getContext());
            JSONObject pointObject = new JSONObject();
            if (location != null) {
                pointObject.put(decode(127, 136, 5725), location.longitude);
                pointObject.put(decode(136, 144, 4551), location.latitude);
            }
            jsonObject.put(decode(144, 152, 562), pointObject);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public static void initReport(final Context context) {
        // The monitor is initialised before the provider and the crash filter are registered with
        // h_2.
        MonitorHelper.init();
        // The application context is passed to h_2, while the callbacks below capture the caller's
        // context for their own lookups.
        h_2.a(context.getApplicationContext(), new e_2() {
            // This table shadows the outer one, so inside the callback decode reads these entries
            // with their own index ranges.
            private static short[] encoded = {1102, 1103, 1116, 1091, 1097, 1103, 1141, 1091, 1102, 7937, 7939, 7935, 7927,
                    7930, 4973, 4988, 4988, 4947, 4962, 4973, 4961, 4969, 639, 622, 622, 577, 616, 635, 620, 621, 631,
                    625, 624, 4312, 4299, 4316, 4317, 4295, 4289, 4288, 4337, 4301, 4289, 4298, 4299, 9682, 9687, 9667,
                    9670, 9683, 9666, 9720, 9681, 9666, 9685, 9684, 9678, 9672, 9673, 9720, 9668, 9672, 9667, 9666,
                    9178, 9161, 9182, 9183, 9157, 9155, 9154, 9203, 9154, 9165, 9153, 9161, 6563, 6562, 6577, 6574,
                    6564, 6562, 6552, 6583, 6571, 6566, 6579, 6561, 6568, 6581, 6570, 895, 880, 890, 876, 881, 887, 890,
                    3941, 3961, 1484, 1507, 1513, 1535, 1506, 1508, 1513, 4766, 4767, 4748, 4755, 4761, 4767, 4773,
                    4750, 4739, 4746, 4767, 481, 480, 499, 492, 486, 480, 474, 488, 490, 481, 480, 8314, 8295, 8293,
                    6171, 6152, 6157, 6183, 6169, 6170, 6161, 5712, 5713, 5698, 5725, 5719, 5713, 5739, 5718, 5702,
                    5717, 5722, 5712, 143, 130, 141, 132, 150, 130, 132, 134, 213, 201, 229, 219, 202, 211, 7058, 7054,
                    7074, 7051, 7064, 7055, 7054, 7060, 7058, 7059, 1780, 1771, 1790, 1781, 1774, 1791, 1778, 1791,
                    8841, 8861, 8836, 98, 5636, 5651, 5637, 5657, 5658, 5635, 5634, 5663, 5657, 5656, 4570, 4573, 4545,
                    4550, 4589, 4563, 4546, 4546, 4571, 4566, 5302, 5281, 5294, 5274, 5299, 5280, 5303, 5302, 5292,
                    5290, 5291, 7522, 7550, 7527, 7541, 7547, 7548, 7501, 7524, 7543, 7520, 7521, 7547, 7549, 7548, 103,
                    125, 99, 125, 99, 125, 107, 9740, 9735, 9742, 9729, 9729, 9738, 9731, 5420, 5427, 5427, 5420};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public Map<String, Object> a() {
                // A fresh map is built on every call, so the values reflect the device and config
                // state at the moment h_2 asks.
                Map<String, Object> header = new HashMap<>();
                String did = SdkConfig.getInstance().getDeviceId();
                // The id from SdkConfig is preferred and DeviceIdUtils is the fallback. The key is
                // left out only when both are empty.
                if (TextUtils.isEmpty(did)) {
                    did = DeviceIdUtils.getDeviceId(context);
                }
                if (!TextUtils.isEmpty(did)) {
                    header.put(decode(0, 9, 1066), did);
                }
                String uid = DeviceUtils.getUid(context);
                // uid, app id and app name are stored even when null, since HashMap accepts null
                // values.
                header.put(decode(9, 11, 8032), uid);
                String aid = SdkConfig.getInstance().getAppId();
                header.put(decode(11, 14, 7838), aid);
                String appName = SdkConfig.getInstance().getAppName();
                header.put(decode(14, 22, 4876), appName);

                String ddp = AdUtils.getExtraChannel();
                if (!TextUtils.isEmpty(ddp)) {
                    header.put(decode(22, 33, 542), ddp);
                }

                String channel = AdUtils.getChannel();
                if (!TextUtils.isEmpty(channel)) {
                    header.put(decode(33, 45, 4270), channel);
                    // The same channel value goes under two different masked keys.
                    header.put(decode(45, 64, 9639), channel);
                }

                String version = AdConstants.VERSION;
                header.put(decode(64, 76, 9132), version);

                // These two entries pair masked keys with fixed masked values, so they are the
                // same on every call.
                header.put(decode(76, 91, 6599), decode(91, 98, 798));
                header.put(decode(98, 100, 3850), decode(100, 107, 1421));
                String model = Build.MODEL;
                header.put(decode(107, 118, 4858), model);
                // SDK_INT is written here and again below under a second key, so both keys always
                // carry the same number.
                String osApi = String.valueOf(Build.VERSION.SDK_INT);
                header.put(decode(118, 129, 389), osApi);
                String display = DeviceInfo2.getDisplayAndInfo();
                header.put(decode(129, 132, 8200), display);
                String cpuAbi = Build.CPU_ABI;
                header.put(decode(132, 139, 6264), cpuAbi);

                String brand = Build.BRAND;
                header.put(decode(139, 151, 5684), brand);

                String language = Locale.getDefault().getLanguage();
                header.put(decode(151, 159, 227), language);

                String sdkVer = String.valueOf(Build.VERSION.SDK_INT);
                header.put(decode(159, 165, 186), sdkVer);

                try {
                    String osVersion = Build.VERSION.RELEASE;
                    // Release strings longer than 10 chars are cut, so a 15-char release such as
                    // 13.0.1-beta-xyz is sent as 13.0.1-bet. If anything throws, the key is simply
                    // absent.
                    if (osVersion != null && osVersion.length() > 10) {
                        osVersion = osVersion.substring(0, 10);
                    }
                    header.put(decode(165, 175, 7165), osVersion);
                } catch (Exception ignored) {
                }

                String spc = DeviceIdUtils.getSecondaryId(context);
                header.put(decode(175, 183, 1691), spc);
                // The network type is stored as its decimal string form.
                String display_encoding = String.valueOf(CommonParams.getNetworkType(context));
                header.put(decode(183, 186, 8941), display_encoding);

                // Width and height are joined by a one-char masked separator, so 1080 and 2400
                // give 1080, then the separator, then 2400.
                String display_key = CommonParams.getScreenWidth(context) + decode(186, 187, 72)
                        + CommonParams.getScreenHeight(context);
                header.put(decode(187, 197, 5750), display_key);
                return header;
            }

            @Override
            public String b() {
                // Reads DeviceIdUtils directly, without the SdkConfig preference that a() applies,
                // so the two results can differ.
                return DeviceIdUtils.getDeviceId(context);
            }

            @Override
            public String c() {
                return SdkConfig.getInstance().getExtraInfo();
            }

            @Override
            public String d() {
                // d, e and f return null, leaving those parts to whatever h_2 does when a provider
                // gives none.
                return null;
            }

            @Override
            public Map<String, Integer> e() {
                return null;
            }

            @Override
            public List<String> f() {
                return null;
            }

            @Override
            public Map<String, Object> g() {
                Map<String, Object> common = new HashMap<>();
                // The GlobalConfig app id wins when non-empty. Otherwise String.valueOf is used,
                // which turns a null from SdkConfig into the text "null", so this key never holds
                // a null value.
                String ver = GlobalConfig.getInstance().getAppId();
                if (TextUtils.isEmpty(ver)) {
                    ver = String.valueOf(SdkConfig.getInstance().getAppId());
                }
                common.put(decode(197, 207, 4530), ver);

                String app_version = AdConstants.VERSION;
                common.put(decode(207, 218, 5317), app_version);
                common.put(decode(218, 232, 7442), decode(232, 239, 83));
                common.put(decode(239, 246, 9839), decode(246, 250, 5443));
                return common;
            }
        }, true, false);

        // The crash filter is registered once per initReport call. Its answer tells h_2 whether a
        // given throwable is handled here.
        h_2.a(new g_2() {
            private static short[] encoded = {4050, 4062, 4060, 3999, 4051, 4040, 4037, 4052, 4053, 4048, 4063, 4050, 4052,
                    3999, 4060, 4034, 4053, 4058, 4550, 4554, 4552, 4491, 4551, 4572, 4558, 4563, 4491, 4563, 4558,
                    4491, 4550, 1267, 1267, 1240, 1248, 1269, 1256, 1258, 1256, 1269, 1250, 1240, 1268, 1251, 1260,
                    1240, 1265, 1250, 1269, 1268, 1262, 1256, 1257};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public boolean a(final Throwable throwable, final Thread thread) {
                try {
                    StringWriter errorWriter = new StringWriter();
                    // The full trace, including causes, is rendered to text so that plain
                    // substring checks can decide whether it is relevant.
                    throwable.printStackTrace(new PrintWriter(errorWriter));
                    String stackTrace = errorWriter.toString();
                    if (stackTrace != null) {
                        String mPkgName = TTAdSlot.class.getPackage().getName();
                        boolean isGlobal = stackTrace.contains(decode(0, 18, 4017));
                        // A crash counts as relevant when its trace mentions the package of
                        // TTAdSlot or either masked marker. Only the first marker also sets
                        // isGlobal, which adds runtime info below.
                        boolean relevant = stackTrace.contains(mPkgName) || stackTrace.contains(decode(18, 31, 4517)) || isGlobal;
                        if (relevant) {
                            // When custom data exists, collected runtime info is added to it only
                            // for isGlobal traces, and the custom data is then handed to h_2.
                            Map<String, String> config = CrashInfoProvider.getInstance().getCustomData();
                            if (config != null) {
                                if (isGlobal) {
                                    config.put(decode(31, 53, 1159), RuntimeInfo.collect(context));
                                }
                                h_2.a(CrashInfoProvider.getInstance().getCustomData());
                            }
                            // Relevant traces return true even when there is no custom data.
                            // Irrelevant ones, and any Throwable raised inside, end in false, so
                            // the filter itself never throws into the crash path.
                            return true;
                        }
                    }

                } catch (Throwable e) {
                }

                return false;
            }
        });
    }

    public static void putDeviceIds(Context context, JSONObject jsonObject) {
        try {
            // Hardware id and local id go under two masked keys. If the first put throws, the
            // second is skipped.
            jsonObject.put(decode(152, 156, 2397), DeviceIdUtils.getHardwareId(context));
            jsonObject.put(decode(156, 158, 5236), DeviceIdUtils.getLocalId());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public static void putPackageList(Context context, JSONObject jsonObject) {
        try {
            JSONArray pks = AppListManager.getAppList(context);
            // The list key is written only when a non-null array comes back, so a missing list
            // leaves the object without the key rather than holding null.
            if (pks != null) {
                jsonObject.put(decode(158, 166, 3345), pks);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
