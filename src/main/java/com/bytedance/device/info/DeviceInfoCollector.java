/*
 * Collects app, build, screen, locale, ROM, device-identifier and carrier details into one
 * JSONObject owned by the instance. The static collect factory creates an instance and runs each
 * put step in a fixed order against that same object. Each step catches its own failures, so a
 * step that fails only loses its own entries. Every JSON key, and several literal values, come
 * from decryptString, which XORs a slice of a shared short table with a per-call key. After
 * collection, callers can add entries through putStringValue, putNonEmptyValue and mergeExtras,
 * each of which writes into and returns that same object.
 */
package com.bytedance.device.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.sdk.core.callback.ParamsCallback;
import com.bykv.vk.openvk.core.DeviceIdUtils;
import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.openvk.core.device.DeviceInfo2;
import com.bykv.vk.cache.utils.ProcessNameReader;
import com.bykv.vk.openvk.core.SdkConfig;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备相关信息采集 包括手机系统信息
 */

public final class DeviceInfoCollector {

    /**
     * Accumulated result; getJson and the public put methods hand back this same instance, so
     * callers share and mutate one object.
     */
    private JSONObject json;
    private Context context = null;
    /**
     * Each string used by this class is a contiguous [start, end) slice of this table, so every
     * start/end pair in the calls below depends on the exact position of each entry.
     */
    private static short[] encodedChars = {3750, 3765, 3746, 3747, 3769, 3775, 3774, 3727, 3763, 3775, 3764, 3765, 1877, 1881, 1878, 1873, 1886, 1885, 1867, 1868, 1895, 1870, 1885, 1866, 1867, 1873, 1879, 1878, 1895, 1883, 1879, 1884, 1885, 11183, 11175, 11178, 841, 844, 856, 861, 840, 857, 867, 842, 857, 846, 847, 853, 851, 850, 867, 863, 851, 856, 857, 9574, 9579, 9585, 9586, 9582, 9571, 9595, 9565, 9580, 9571, 9583, 9575, 2712, 2703, 2688, 2740, 2717, 2702, 2713, 2712, 2690, 2692, 2693, 1596, 1579, 1572, 1552, 1593, 1578, 1597, 1596, 1574, 1568, 1569, 1552, 1569, 1582, 1570, 1578, 619, 629, 619, 629, 618, 630, 570, 567, 555, 563, 570, 629, 621, 4033, 4061, 2358, 2329, 2323, 2309, 2328, 2334, 2323, 7167, 7139, 7119, 7142, 7157, 7138, 7139, 7161, 7167, 7166, 1668, 1688, 1716, 1674, 1691, 1666, 6148, 6149, 6166, 6153, 6147, 6149, 6207, 6157, 6159, 6148, 6149, 6156, 5256, 5257, 5274, 5253, 5263, 5257, 5299, 5262, 5278, 5261, 5250, 5256, 8452, 8453, 8470, 8457, 8451, 8453, 8511, 8461, 8449, 8462, 8469, 8454, 8449, 8451, 8468, 8469, 8466, 8453, 8466, 895, 876, 873, 835, 893, 894, 885, 2403, 2424, 2429, 2424, 2425, 2401, 2424, 2803, 2815, 6581, 6563, 6565, 6562, 6585, 6587, 7176, 8782, 8784, 9997, 9988, 10000, 9993, 1056, 1072, 1084, 1064, 1073, 1334, 1338, 1326, 1335, 9480, 9472, 9492, 9485, 4654, 4655, 4644, 4665, 4643, 4670, 4659, 4629, 4654, 4666, 4643, 2480, 2493, 2471, 2468, 2488, 2485, 2477, 2443, 2480, 2481, 2490, 2471, 2493, 2464, 2477, 8693, 8674, 8692, 8680, 8683, 8690, 8691, 8686, 8680, 8681, 3157, 546, 559, 544, 553, 571, 559, 553, 555, 3884, 3899, 3897, 3895, 3889, 3888, 9154, 9183, 9179, 9171, 9164, 9177, 9176, 9171, 2459, 2463, 2435, 2463, 2555, 2149, 2159, 2170, 2158, 2150, 2062, 1587, 1595, 1571, 1599, 1627, 8972, 5533, 5504, 5506, 2321, 2316, 2318, 2364, 2325, 2310, 2321, 2320, 2314, 2316, 2317, 6077, 6079, 6079, 6073, 6063, 6063, 6488, 6464, 6471, 6470, 6477, 9748, 9750, 9733, 9733, 9758, 9746, 9733, 9561, 9559, 9559, 9579, 9561, 9562, 9559, 4186, 4187, 4168, 4183, 4189, 4187, 4193, 4183, 4186, 665, 661, 666, 669, 658, 657, 647, 640, 683, 642, 657, 646, 647, 669, 667, 666, 683, 663, 667, 656, 657, 603, 584, 607, 606, 580, 578, 579, 626, 590, 578, 585, 584, 9329, 9329, 9340, 4153, 4136, 4133, 4136, 6168, 6174, 6152, 6175, 6194, 6148, 6153};
    /**
     * Keys whose values mergeExtras tries to store as ints. This initializer calls decryptString,
     * so it relies on encodedChars being declared and initialized above it, because static
     * initializers run in textual order.
     */
    private static final String[] numericKeys = {decryptString(0, 12, 3792), decryptString(12, 33, 1848), decryptString(33, 36, 11214), decryptString(36, 55, 828)};
    public DeviceInfoCollector(Context context) {
        json = new JSONObject();
        this.context = context;
    }

    /**
     * Builds a string of end - start chars, where char i is encodedChars[start + i] XOR key,
     * narrowed to char; for example, (189, 191, key) yields a two-char string. If end equals start
     * the result is empty, and if end is less than start the array allocation throws
     * NegativeArraySizeException.
     */
    private static String decryptString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * 采集设备信息
     */
    public static DeviceInfoCollector collect(Context context) {
        DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector(context);
        JSONObject json = deviceInfoCollector.getJson();
        deviceInfoCollector.putBuildInfo(json);
        deviceInfoCollector.putScreenInfo(json);
        deviceInfoCollector.putLocaleInfo(json);
        deviceInfoCollector.putRomInfo(json);
        deviceInfoCollector.putDeviceId(json);
        deviceInfoCollector.putOperatorInfo(json);
        // Host-supplied parameters run last and land as one nested object under their own key
        // rather than merging into the top level.
        deviceInfoCollector.putExtraParams(json);
        return deviceInfoCollector;
    }

    /**
     * 系统和应用相关的信息，如应用名称，手机品牌型号等
     */
    @SuppressLint("MissingPermission")
    private void putBuildInfo(JSONObject json) {

        // All fields share one try, so if getPackageInfo throws, none of the later build, model,
        // brand or ABI entries are written.
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
            // The name is only written when the label is a string resource (labelRes > 0); a
            // literal label leaves labelRes at 0 and no name is stored.
            if (pi.applicationInfo != null && pi.applicationInfo.labelRes > 0) {
                json.put(decryptString(55, 67, 9474), context.getString(pi.applicationInfo.labelRes));
            }
            // A fixed integer is written here, not a value read from the device.
            json.put(decryptString(67, 78, 2795), 126);
            json.put(decryptString(78, 94, 1615), decryptString(94, 107, 603));
            json.put(decryptString(107, 109, 4014), decryptString(109, 116, 2423));
            json.put(decryptString(116, 126, 7056), getOsVersion());
            // 系统API等级
            json.put(decryptString(126, 132, 1771), Build.VERSION.SDK_INT);
            // 手机型号 比如MI 4LTE
            json.put(decryptString(132, 144, 6240), Build.MODEL);
            // Build.BRAND：品牌 比如小米.Build.MANUFACTURER：制造商 比如xiaomi
            json.put(decryptString(144, 156, 5356), Build.BRAND);
            json.put(decryptString(156, 175, 8544), Build.MANUFACTURER);
            // CPU指令集架构
            json.put(decryptString(175, 182, 796), getCpuAbi());
        } catch (Exception e) {
        }
    }

    /**
     * 获取CPU指令集
     */
    private String getCpuAbi() {
        // Fallback returned when the ABI string comes out empty or any exception occurs.
        String strRef = decryptString(182, 189, 2326);
        try {
            StringBuilder builder = new StringBuilder();
            // From Lollipop on, the ABIs are joined with a separator placed only between entries;
            // for example, three ABIs give a, sep, b, sep, c with no trailing separator. Older
            // releases use the single CPU_ABI value instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && Build.SUPPORTED_ABIS.length > 0) {
                for (int i = 0; i < Build.SUPPORTED_ABIS.length; i++) {
                    builder.append(Build.SUPPORTED_ABIS[i]);
                    if (i != Build.SUPPORTED_ABIS.length - 1) {
                        builder.append(decryptString(189, 191, 2783));
                    }
                }
            } else {
                // If CPU_ABI is null this constructor throws, which the catch below turns into the
                // fallback value.
                builder = new StringBuilder(Build.CPU_ABI);
            }
            if (TextUtils.isEmpty(builder.toString())) {
                return strRef;
            } else {
                return builder.toString();
            }
        } catch (Exception e) {
            LogUtils.logError(String.valueOf(e));
        }
        return strRef;
    }

    /**
     * 获取扩展参数补充到json中
     */
    private void putExtraParams(JSONObject json) {
        // Does nothing when no host callback is registered or the target object is null.
        ParamsCallback hostAppCallback = SdkConfig.getParamsCallback();
        if (hostAppCallback == null) {
            return;
        }
        if (json == null) {
            return;
        }
        Map<String, Object> extraParams = hostAppCallback.getParams();
        if (extraParams != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                for (String key : extraParams.keySet()) {
                    // Null or empty keys and null values are skipped, so only usable pairs reach
                    // the nested object.
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    Object value = extraParams.get(key);
                    if (value != null) {
                        jsonObject.put(key, value);
                    }
                }
                // Written whenever the host map is non-null, even if every entry was skipped and
                // the nested object is empty.
                json.put(decryptString(191, 197, 6614), jsonObject);
            } catch (Exception e) {
                LogUtils.logError(String.valueOf(e));
            }
        }
    }

    /**
     * Appends a fixed two-char suffix whenever RELEASE lacks a one-char marker. A null RELEASE
     * throws here, which putBuildInfo catches, so the OS version and every field after it are
     * lost.
     */
    private String getOsVersion() {
        String version = Build.VERSION.RELEASE;
        if (version.contains(decryptString(197, 198, 7206))) {
            return version;
        } else {
            return version + decryptString(198, 200, 8800);
        }
    }

    /**
     * Stores the raw densityDpi, a bucket label, and a size string built as height, separator,
     * width, with height first.
     */
    private void putScreenInfo(JSONObject json) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // The starting value is the same as the default branch, so only low, high and xhigh
            // densities get distinct labels. Any other dpi, such as 160 or 480, gets the default
            // label.
            String screenDPI = decryptString(200, 204, 10080);
            int density = dm.densityDpi;
            switch (density) {
                case DisplayMetrics.DENSITY_LOW:
                    screenDPI = decryptString(213, 217, 9572);
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    screenDPI = decryptString(209, 213, 1374);
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    screenDPI = decryptString(204, 209, 1112);
                    break;
                default:
                    screenDPI = decryptString(200, 204, 10080);
                    break;
            }
            //设备屏幕dpi
            json.put(decryptString(217, 228, 4682), density);
            //设备dpi
            json.put(decryptString(228, 243, 2516), screenDPI);
            //设备屏幕宽高
            json.put(decryptString(243, 253, 8583), dm.heightPixels + decryptString(253, 254, 3117) + dm.widthPixels);
        } catch (Exception e) {
        }
    }

    private void putLocaleInfo(JSONObject json) {
        try {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            // Language comes from the resources configuration, while country comes from
            // Locale.getDefault, so the two can reflect different locales.
            String language = configuration.locale.getLanguage();
            if (!TextUtils.isEmpty(language)) {
                json.put(decryptString(254, 262, 590), language);
            }
            Locale locale = Locale.getDefault();
            String country = locale.getCountry();
            if (!TextUtils.isEmpty(country)) {
                json.put(decryptString(262, 268, 3934), country);
            }
            TimeZone tz = TimeZone.getDefault();
            // getRawOffset is in milliseconds and excludes daylight saving; integer division
            // truncates toward zero, so +5:30 (19800000 ms) becomes 5 and -3:30 becomes -3. The
            // clamp then maps +13 and +14 to 12.
            int timeZone = tz.getRawOffset();
            timeZone = timeZone / 3600000;
            if (timeZone < -12) {
                timeZone = -12;
            }
            if (timeZone > 12) {
                timeZone = 12;
            }
            //记录时区信息
            json.put(decryptString(268, 276, 9142), timeZone);
        } catch (Exception e) {
        }

    }

    /**
     * The ROM string starts with a prefix chosen by two manufacturer checks. Otherwise it uses the
     * property version, preceded by a marker when isSimulator accepts it and followed by a
     * separator. Build.VERSION.INCREMENTAL is always appended. Throwable is caught, so a failure
     * anywhere also skips the process name.
     */
    private void putRomInfo(JSONObject json) {
        StringBuilder sb = new StringBuilder();
        try {
            if (DeviceInfo2.isManufacturerMatch()) {
                sb.append(decryptString(276, 281, 2518));
            } else if (DeviceInfo2.isManufacturerTarget()) {
                sb.append(decryptString(281, 287, 2083));
            } else {
                String romv = DeviceInfo2.getPropVersion();
                if (DeviceInfo2.isSimulator(romv)) {
                    sb.append(decryptString(287, 292, 1654));
                }
                if (!TextUtils.isEmpty(romv)) {
                    sb.append(romv);
                    sb.append(decryptString(292, 293, 8993));
                }
            }
            sb.append(Build.VERSION.INCREMENTAL);
            if (sb.length() > 0) {
                json.put(decryptString(293, 296, 5615), sb.toString());
            }
            // Written even when the reader returns null; JSONObject.put with a null value removes
            // the key instead of storing it.
            String processName = ProcessNameReader.getProcessName(context);
            json.put(decryptString(296, 307, 2403), processName);
        } catch (Throwable throwable) {

        }
    }

    private void putDeviceId(JSONObject json) {
        try {
            // Only JSONException is caught, so a runtime exception from getDeviceId propagates out
            // of collect and the carrier and extra steps never run.
            json.put(decryptString(307, 313, 6108), DeviceIdUtils.getDeviceId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void putOperatorInfo(JSONObject json) {
        try {
            // The service name comes from the table, and the null check covers devices where the
            // service is unavailable.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(decryptString(313, 318, 6440));
            if (tm != null) {
                // Empty operator name or code is left out rather than stored as an empty string.
                String operatorName = tm.getNetworkOperatorName();
                if (!TextUtils.isEmpty(operatorName)) {
                    json.put(decryptString(318, 325, 9847), operatorName);
                }
                String operatorCode = tm.getNetworkOperator();
                if (!TextUtils.isEmpty(operatorCode)) {
                    json.put(decryptString(325, 332, 9524), operatorCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * Writes unconditionally under a fixed key, replacing any earlier value; a null value removes
     * the key.
     */
    public JSONObject putStringValue(String value) {
        try {
            json.put(decryptString(332, 341, 4158), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Merges caller extras into the collected object and returns it. Any failure, including a
     * failed int parse in the derived-key step, aborts the remaining steps but keeps the changes
     * already made.
     */
    public JSONObject mergeExtras(@Nullable Map<String, Object> extras) {
        String intKey = decryptString(341, 362, 756);
        String intSourceKey = decryptString(362, 374, 557);
        String movedKey = decryptString(374, 377, 9240);
        try {
            if (extras == null) {
                return json;
            }
            // Extras only fill keys that are absent, so values collected earlier win over caller
            // values at this stage.
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                if (!json.has(entry.getKey())) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            // These keys are rewritten even if already present. A String such as 42 becomes the
            // int 42, while a non-numeric string such as 4a, or a non-String value
            // (ClassCastException), is stored as given.
            for (String key : numericKeys) {
                if (extras.containsKey(key)) {
                    try {
                        int integer = Integer.parseInt((String) extras.get(key));
                        json.put(key, integer);
                    } catch (Exception e) {
                        json.put(key, extras.get(key));
                    }
                }
            }
            // Derives the int key from its source only when the caller did not supply it directly.
            // A parse failure here is not caught locally and skips the moved-key step.
            if (extras.containsKey(intSourceKey) && !extras.containsKey(intKey)) {
                int integer = Integer.parseInt((String) extras.get(intSourceKey));
                json.put(intKey, integer);
            }
            // The value is copied under a different key and then removed from json under its
            // original name, which the first loop may have added.
            if (extras.containsKey(movedKey)) {
                json.put(decryptString(377, 381, 4172), extras.get(movedKey));
                json.remove(movedKey);
            }
        } catch (Throwable throwable) {

        }
        return json;
    }

    /**
     * Null or empty values are ignored, leaving any existing entry under that key untouched.
     */
    public JSONObject putNonEmptyValue(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                json.put(decryptString(381, 388, 6253), value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
