/*
 * Gathers device, network, locale, display, package and ROM details for an analytics library from
 * Android system services, system properties, reflection and small files, usually falling back to
 * an empty string, null or a default value instead of throwing. Every string the class needs is
 * recovered at run time from one masked table by the static helper $(int,int,int), including
 * service names, permission names, property keys, file paths and log messages.
 * getDeviceId(Context) sits at the top of the identifier code: it picks one of two fallback
 * chains, and each chain combines the telephony id, the secure setting, the serial and the MAC
 * helpers in an order set by API level. Permission checks run through
 * hasPermission(Context,String) before the protected telephony, Wi-Fi and connectivity calls. The
 * ROM helpers share one Properties object from loadSystemProperties() for each call, and the class
 * keeps no other state between calls.
 */
package u.aly;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import app.metrics.ConfigStore;
import app.metrics.IoUtils;
import app.metrics.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import javax.microedition.khronos.opengles.GL10;

public class DeviceConfig {
    public static final int e = 8;

    public static final String b = "";

    private static short[] $ = {3201, 3225, 3230, 3231, 3220, 2469, 2474, 2464, 2486, 2475, 2477, 2464, 2538, 2484,
            2465, 2486, 2473, 2477, 2487, 2487, 2477, 2475, 2474, 2538, 2454, 2433, 2437, 2432, 2459, 2452, 2444, 2443,
            2442, 2433, 2459, 2455, 2448, 2437, 2448, 2433, 6556, 6547, 6553, 6543, 6546, 6548, 6553, 6562, 6548, 6553,
            5069, 5066, 5058, 5063, 5003, 5087, 5060, 5003, 5081, 5070, 5066, 5071, 5003, 5086, 5080, 5070, 5081, 5003,
            5064, 5060, 5061, 5069, 5058, 5068, 5003, 5063, 5060, 5064, 5066, 5063, 5070, 7170, 7196, 7187, 7196, 1359,
            1344, 1354, 1372, 1345, 1351, 1354, 1280, 1374, 1355, 1372, 1347, 1351, 1373, 1373, 1351, 1345, 1344, 1280,
            1391, 1389, 1389, 1387, 1405, 1405, 1393, 1401, 1383, 1384, 1383, 1393, 1405, 1402, 1391, 1402, 1387, 8009,
            8006, 8012, 8026, 8007, 8001, 8012, 8055, 8001, 8012, 1637, 1642, 1632, 1654, 1643, 1645, 1632, 1627, 1645,
            1632, 1723, 1716, 1726, 1704, 1717, 1715, 1726, 1669, 1715, 1726, 9540, 9547, 9537, 9559, 9546, 9548, 9537,
            9594, 9548, 9537, 415, 400, 410, 396, 401, 407, 410, 417, 407, 410, 8490, 8485, 8495, 8505, 8484, 8482,
            8495, 8468, 8482, 8495, 681, 689, 694, 695, 700, 3028, 3035, 3025, 3015, 3034, 3036, 3025, 2971, 3013, 3024,
            3015, 3032, 3036, 3014, 3014, 3036, 3034, 3035, 2971, 3047, 3056, 3060, 3057, 3050, 3045, 3069, 3066, 3067,
            3056, 3050, 3046, 3041, 3060, 3041, 3056, 1444, 1531, 1529, 1508, 1512, 1444, 1512, 1531, 1534, 1506, 1509,
            1517, 1508, 1182, 1202, 1192, 1201, 1209, 1277, 1203, 1202, 1193, 1277, 1199, 1208, 1212, 1209, 1277, 1211,
            1199, 1202, 1200, 1277, 1211, 1204, 1201, 1208, 1277, 1266, 1197, 1199, 1202, 1214, 1266, 1214, 1197, 1192,
            1204, 1203, 1211, 1202, 9858, 9902, 9908, 9901, 9893, 9953, 9903, 9902, 9909, 9953, 9902, 9905, 9892, 9903,
            9953, 9895, 9896, 9901, 9892, 9953, 9966, 9905, 9907, 9902, 9890, 9966, 9890, 9905, 9908, 9896, 9903, 9895,
            9902, 3086, 3091, 3154, 3077, 3081, 3090, 3091, 3087, 3154, 3082, 3097, 3086, 3087, 3093, 3091, 3090, 3110,
            3363, 3372, 3366, 3376, 3373, 3371, 3366, 3436, 3361, 3373, 3372, 3382, 3367, 3372, 3382, 3436, 3329, 3373,
            3372, 3382, 3367, 3386, 3382, 3007, 2996, 3001, 3007, 2999, 2959, 3001, 2992, 3002, 2956, 3001, 2990, 2993,
            2997, 2991, 2991, 2997, 2995, 2994, 6864, 6859, 6854, 6857, 6807, 7932, 7917, 7921, 7849, 7422, 7403, 7401,
            7299, 7393, 7829, 7816, 7881, 7813, 7826, 7822, 7819, 7811, 7881, 7811, 7822, 7828, 7831, 7819, 7814, 7838,
            7881, 7822, 7811, 2391, 2397, 2376, 2396, 2388, 2321, 2398, 2370, 9373, 580, 536, 530, 536, 580, 520, 519,
            522, 536, 536, 580, 517, 526, 543, 580, 540, 519, 522, 517, 603, 580, 522, 527, 527, 537, 526, 536, 536,
            1063, 1147, 1137, 1147, 1063, 1131, 1124, 1129, 1147, 1147, 1063, 1126, 1133, 1148, 1063, 1133, 1148, 1120,
            1080, 1063, 1129, 1132, 1132, 1146, 1133, 1147, 1147, 1209, 1253, 1263, 1253, 1209, 1266, 1267, 1248, 1279,
            1269, 1267, 1253, 1209, 1248, 1279, 1252, 1250, 1251, 1271, 1274, 1209, 1272, 1267, 1250, 1209, 1249, 1274,
            1271, 1272, 1190, 1209, 1271, 1266, 1266, 1252, 1267, 1253, 1253, 2713, 2700, 2702, 2776, 1359, 1368, 1348,
            1345, 1353, 1283, 1373, 1375, 1346, 1373, 5232, 5224, 5231, 5230, 5221, 6730, 6725, 6735, 6745, 6724, 6722,
            6735, 6661, 6747, 6734, 6745, 6726, 6722, 6744, 6744, 6722, 6724, 6725, 6661, 6777, 6766, 6762, 6767, 6772,
            6779, 6755, 6756, 6757, 6766, 6772, 6776, 6783, 6762, 6783, 6766, 7439, 7430, 7444, 7476, 7434, 7430, 7445,
            7443, 7461, 7430, 7445, 8643, 8667, 8668, 8669, 8662, 4516, 4523, 4513, 4535, 4522, 4524, 4513, 4587, 4533,
            4512, 4535, 4520, 4524, 4534, 4534, 4524, 4522, 4523, 4587, 4503, 4480, 4484, 4481, 4506, 4501, 4493, 4490,
            4491, 4480, 4506, 4502, 4497, 4484, 4497, 4480, 4177, 4169, 4174, 4175, 4164, 1330, 1341, 1335, 1313, 1340,
            1338, 1335, 1405, 1315, 1334, 1313, 1342, 1338, 1312, 1312, 1338, 1340, 1341, 1405, 1281, 1302, 1298, 1303,
            1292, 1283, 1307, 1308, 1309, 1302, 1292, 1280, 1287, 1298, 1287, 1302, 7457, 7487, 7480, 7474, 7481, 7457,
            4287, 3478, 3481, 3475, 3461, 3480, 3486, 3475, 3545, 3463, 3474, 3461, 3482, 3486, 3460, 3460, 3486, 3480,
            3481, 3545, 3510, 3508, 3508, 3506, 3492, 3492, 3496, 3513, 3506, 3491, 3488, 3512, 3493, 3516, 3496, 3492,
            3491, 3510, 3491, 3506, 3269, 3273, 3272, 3272, 3267, 3269, 3282, 3279, 3280, 3279, 3282, 3295, 7166, 7104,
            7044, 7151, 7104, 366, 283, 371, 367, 283, 9000, 8982, 9042, 9017, 8982, 7561, 7558, 7564, 7578, 7559, 7553,
            7564, 7622, 7576, 7565, 7578, 7557, 7553, 7579, 7579, 7553, 7559, 7558, 7622, 7593, 7595, 7595, 7597, 7611,
            7611, 7607, 7590, 7597, 7612, 7615, 7591, 7610, 7587, 7607, 7611, 7612, 7593, 7612, 7597, 1811, 1823, 1822,
            1822, 1813, 1811, 1796, 1817, 1798, 1817, 1796, 1801, 6372, 6387, 6387, 6382, 6387, 6305, 6376, 6383, 6305,
            6374, 6372, 6389, 6357, 6376, 6380, 6372, 6363, 6382, 6383, 6372, 1155, 1166, 386, 399, 3298, 3311, 7327,
            7332, 7329, 7332, 7333, 7357, 7332, 3478, 3501, 3496, 3501, 3500, 3508, 3501, 2865, 2854, 2854, 2875, 2854,
            2932, 2877, 2874, 2932, 2867, 2865, 2848, 2840, 2875, 2871, 2869, 2872, 2865, 2845, 2874, 2866, 2875, 2284,
            2292, 2300, 2295, 2302, 2278, 2296, 2281, 2281, 2290, 2300, 2272, 9901, 9903, 9918, 9867, 9914, 9914, 9889,
            9903, 9907, 9962, 9900, 9899, 9891, 9894, 9903, 9902, 9956, 9962, 9918, 9890, 9903, 9962, 9899, 9914, 9914,
            9894, 9891, 9897, 9899, 9918, 9891, 9893, 9892, 9891, 9892, 9900, 9893, 9962, 9891, 9913, 9962, 9892, 9919,
            9894, 9894, 9963, 5124, 5160, 5170, 5163, 5155, 5223, 5161, 5160, 5171, 5223, 5173, 5154, 5158, 5155, 5223,
            5138, 5130, 5122, 5129, 5120, 5144, 5126, 5143, 5143, 5132, 5122, 5150, 5223, 5162, 5154, 5171, 5158, 5226,
            5155, 5158, 5171, 5158, 5223, 5153, 5173, 5160, 5162, 5223, 5126, 5161, 5155, 5173, 5160, 5166, 5155, 5130,
            5158, 5161, 5166, 5153, 5154, 5172, 5171, 5225, 5183, 5162, 5163, 5225, 9411, 9437, 9434, 9424, 9435, 9411,
            4767, 4766, 4767, 4754, 4766, 4764, 4737, 4752, 4741, 4774, 4760, 4757, 4741, 4761, 4769, 4760, 4745, 4756,
            4765, 4738, 2879, 2878, 2879, 2866, 2878, 2876, 2849, 2864, 2853, 2841, 2868, 2872, 2870, 2873, 2853, 2817,
            2872, 2857, 2868, 2877, 2850, 7158, 7117, 7112, 7117, 7116, 7124, 7117, 6744, 6720, 6728, 6723, 6730, 6738,
            6734, 6725, 6732, 6723, 6723, 6728, 6721, 2709, 2808, 2813, 2804, 3728, 3737, 3816, 3705, 3684, 3621, 3686,
            3682, 3710, 3682, 3621, 3710, 3682, 3621, 3709, 3694, 3705, 3704, 3682, 3684, 3685, 3621, 3685, 3690, 3686,
            3694, 7910, 7884, 7897, 7885, 7877, 3956, 3928, 3907, 3938, 3966, 8132, 8128, 8156, 8128, 6275, 6302, 6367,
            6300, 6296, 6276, 6296, 6367, 6276, 6296, 6367, 6279, 6292, 6275, 6274, 6296, 6302, 6303, 6367, 6303, 6288,
            6300, 6292, 71, 127, 120, 121, 114, 7793, 7748, 7751, 7753, 7744, 7761, 2898, 2922, 2925, 2924, 2919, 5732,
            5695, 5744, 5757, 5736, 5695, 5747, 5732, 1534, 1419, 1507, 1535, 1419, 5999, 5969, 5909, 6014, 5969, 2537,
            2548, 2485, 2550, 2546, 2542, 2546, 2485, 2542, 2546, 2485, 2541, 2558, 2537, 2536, 2546, 2548, 2549, 2485,
            2549, 2554, 2550, 2558};

    /**
     * These four fields are decoded once, at class load, from consecutive slices of the table
     * (1101 to 1142) with their own keys.
     */
    protected static String a_4 = $(1101, 1109, 5649);
    public static String c = $(1109, 1114, 1484);
    public static String d = $(1114, 1119, 5944);
    private static String f = $(1119, 1142, 2459);

    // Each string is an XOR-masked slice of the table above.
    private static String $(int start, int end, int key) {
        // The result length is end minus start, so $(0, 5, 3313) yields five characters, each
        // table entry at start+index XORed with the same key and narrowed to char.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Tries up to three sources in turn and stops at the first non-empty one: the telephony device
     * id, but only when the manager exists and the masked permission is held; then a Secure
     * settings string; then Build.SERIAL on API 9 or later. A null context skips everything and
     * returns null.
     */
    public static String getTelephonyIdOrFallback(Context context) {
        String s = null;
        if (context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService($(0, 5, 3313));
                if ((tm != null) && (hasPermission(context,
                        $(5, 40, 2500))))
                    s = tm.getDeviceId();
                if (!TextUtils.isEmpty(s))
                    return s;
                s = Settings.Secure.getString(context.getContentResolver(),
                        $(40, 50, 6653));
            } catch (Throwable e) {
                // A failure while getting the manager, checking the permission or reading the
                // setting returns whatever s held at that point, usually null, so the serial step
                // is skipped.
                return s;
            }
            try {
                if (TextUtils.isEmpty(s) && (Build.VERSION.SDK_INT >= 9))
                    s = Build.SERIAL;
            } catch (Throwable e) {
            }
        }
        return s;
    }

    /**
     * Reads the system-wide configuration locale through Settings.System; a failure is logged, and
     * both that case and a null locale fall back to Locale.getDefault(), so callers never get null
     * from this method.
     */
    private static Locale getLocale(Context context) {
        Locale result = null;
        try {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();
            Settings.System
                    .getConfiguration(context.getContentResolver(),
                            configuration);
            result = configuration.locale;
        } catch (Throwable e) {
            Logger.error($(50, 81, 5035));
        }
        return result != null ? result : Locale
                .getDefault();
    }

    /**
     * Returns the Wi-Fi connection's MAC address only when the masked permission is granted, and
     * an empty string when it is not. Any exception, including a null manager or connection info,
     * is swallowed and also gives an empty string, so callers test with TextUtils.isEmpty rather
     * than for null.
     */
    private static String getWifiMacAddress(Context context) {
        try {
            android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) context
                    .getSystemService($(81, 85, 7285));
            String result = "";
            if (hasPermission(context, $(85, 121, 1326)))
                result = wm.getConnectionInfo().getMacAddress();
            return result;
        } catch (Throwable e) {
        }
        return "";
    }

    // Device id fallback chain, ordered by API level.
    private static String getDeviceIdTelephonyFirst(Context context) {
        // Each later source runs only while id is still empty. Below M the order is telephony,
        // Wi-Fi MAC, secure setting, serial. At M it is telephony, interface MAC, then the
        // hardware file or Wi-Fi MAC as chosen by the switch, then secure setting and serial.
        // Above M it is telephony, serial, secure setting, interface MAC, Wi-Fi MAC. The result
        // can still be empty or null when every source fails.
        String id;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            id = getTelephonyDeviceId(context);
            if (TextUtils.isEmpty(id)) {
                id = getWifiMacAddress(context);
                if (TextUtils.isEmpty(id)) {
                    id = Settings.Secure.getString(
                            context.getContentResolver(),
                            $(121, 131, 7976));
                    if (TextUtils.isEmpty(id)) {
                        id = getSerial();
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            id = getTelephonyDeviceId(context);
            if (TextUtils.isEmpty(id)) {
                id = getInterfaceMacAddress();
                if (TextUtils.isEmpty(id)) {
                    // The engine switch picks between reading the candidate files and asking
                    // WifiManager. It is only consulted when the interface lookup gave nothing.
                    if (com.umeng.analytics.EngineSwitches.useHardwareAddressFiles) {
                        id = readHardwareAddressFile();
                    } else {
                        id = getWifiMacAddress(context);
                    }
                }
                if (TextUtils.isEmpty(id)) {
                    id = Settings.Secure.getString(
                            context.getContentResolver(),
                            $(131, 141, 1540));
                    if (TextUtils.isEmpty(id)) {
                        id = getSerial();
                    }
                }
            }
        } else {
            id = getTelephonyDeviceId(context);
            if (TextUtils.isEmpty(id)) {
                id = getSerial();
                if (TextUtils.isEmpty(id)) {
                    id = Settings.Secure.getString(
                            context.getContentResolver(),
                            $(141, 151, 1754));
                    if (TextUtils.isEmpty(id)) {
                        id = getInterfaceMacAddress();
                        if (TextUtils.isEmpty(id)) {
                            id = getWifiMacAddress(context);
                        }
                    }
                }
            }
        }
        return id;
    }

    // Same sources as getDeviceIdTelephonyFirst, but starting from the secure settings value.
    private static String getDeviceIdSecureSettingFirst(Context context) {
        // Mirrors the telephony-first chain level by level, but the telephony id moves to late in
        // the order. Below M the order is secure setting, Wi-Fi MAC, serial, telephony. At M it is
        // secure setting, interface MAC, then file or Wi-Fi MAC, then serial and telephony. Above
        // M it is secure setting, serial, telephony, interface MAC, Wi-Fi MAC.
        String id;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            id = Settings.Secure.getString(context.getContentResolver(), $(151, 161, 9509));
            if (TextUtils.isEmpty(id)) {
                id = getWifiMacAddress(context);
                if (TextUtils.isEmpty(id)) {
                    id = getSerial();
                    if (TextUtils.isEmpty(id)) {
                        id = getTelephonyDeviceId(context);
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            id = Settings.Secure.getString(context.getContentResolver(), $(161, 171, 510));
            if (TextUtils.isEmpty(id)) {
                id = getInterfaceMacAddress();
                if (TextUtils.isEmpty(id)) {
                    if (com.umeng.analytics.EngineSwitches.useHardwareAddressFiles) {
                        id = readHardwareAddressFile();
                    } else {
                        id = getWifiMacAddress(context);
                    }
                }
                // This test runs even when the interface MAC was found, but then id is non-empty,
                // so serial and telephony are skipped.
                if (TextUtils.isEmpty(id)) {
                    id = getSerial();
                    if (TextUtils.isEmpty(id)) {
                        id = getTelephonyDeviceId(context);
                    }
                }
            }
        } else {
            id = Settings.Secure.getString(context.getContentResolver(), $(171, 181, 8523));
            if (TextUtils.isEmpty(id)) {
                id = getSerial();
                if (TextUtils.isEmpty(id)) {
                    id = getTelephonyDeviceId(context);
                    if (TextUtils.isEmpty(id)) {
                        id = getInterfaceMacAddress();
                        if (TextUtils.isEmpty(id)) {
                            id = getWifiMacAddress(context);
                        }
                    }
                }
            }
        }
        return id;
    }

    /**
     * Starts from an empty string so that a missing manager, a missing permission or an exception
     * from getDeviceId all give "" rather than null. A null id returned by the platform itself is
     * passed through.
     */
    private static String getTelephonyDeviceId(Context context) {
        String s = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                $(181, 186, 729));
        try {
            if (tm != null && hasPermission(context, $(186, 221, 2997))) {
                s = tm.getDeviceId();
            }
        } catch (Throwable e) {
        }
        return s;
    }

    // Reads a hidden int field of DisplayMetrics, -1 if unavailable.
    private static int getDisplayMetricsField(Object metrics,
                         String name) {
        // A null name skips reflection entirely; every failure, such as a missing field, an access
        // error or a non-int field, becomes -1, which getScreenSize(Context) treats as a sentinel
        // for "use the public size fields".
        if (name != null)
            try {
                Field field = DisplayMetrics.class
                        .getDeclaredField(name);
                // setAccessible is needed because the field looked up by name is not public API;
                // without it getInt would throw and the method would always return -1.
                field.setAccessible(true);
                return field.getInt(metrics);
            } catch (Throwable e) {
                return -1;
            }
        return -1;
    }

    /**
     * Reads only the first line of one masked file path and returns the text after the first
     * colon, trimmed. For example "key : 1234 " becomes "1234". A line with no colon gives indexOf
     * -1, so substring(0) keeps the whole line, trimmed. An empty file or a failed read leaves
     * serial null and returns "".
     */
    public static String readFirstLineValue() {
        String serial = null;
        try {
            FileReader fr = new FileReader($(221, 234, 1419));
            try {
                BufferedReader bufferedReader = new BufferedReader(fr, 1024);
                serial = bufferedReader.readLine();
                bufferedReader.close();
                fr.close();
            } catch (Throwable e) {
                Logger.error($(234, 272, 1245),
                        e);
            }
        } catch (FileNotFoundException e) {
            // A missing file is logged with its own message, separate from the read-error message
            // above, and the method then returns "".
            Logger.error($(272, 305, 9921),
                    e);
        }
        if (serial != null) {
            return serial.substring(serial.indexOf(':') + 1).trim();
        }
        return "";
    }

    /**
     * versionCode is turned into a decimal string; an unknown package name gives "" instead of an
     * exception.
     */
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    /**
     * Returns the first line of the file at path, or null if the file cannot be opened or read or
     * is empty. Both readers are closed in finally, and each close has its own catch so a failure
     * closing one does not stop the other.
     */
    private static String readFirstLine(String path) {
        String result = null;
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            reader = new FileReader(path);
            bufferedReader = new BufferedReader(reader, 1024);
            result = bufferedReader.readLine();
        } catch (Throwable e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable e) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable e) {
                }
            }
        }
        return result;
    }

    /**
     * Looks up one masked key and turns an empty value into null, so callers only need a null
     * check.
     */
    private static String getNonEmptyProperty(Properties properties) {
        String value = properties.getProperty($(305, 321, 3196));
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return null;
    }

    /**
     * Renders each byte as two uppercase hex digits with ':' between pairs and none at the end.
     * Integer.toHexString sign-extends negative bytes, so -1 gives "ffffffff", and the len > 2
     * branch keeps only the last two digits, "ff", which becomes "FF". A value like 10 gives the
     * one-digit "a", which gets the masked one-character prefix. So {-1, 10} becomes "FF:"
     * followed by that prefix and "A".
     */
    private static String toColonHex(byte[] bytes) {
        StringBuilder result = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; ++i) {
            // Sizing the builder at bytes.length * 2 is only a capacity hint; the separators grow
            // it beyond that without harm.
            String hexStr = Integer.toHexString(bytes[i]);
            int len = hexStr.length();
            if (len == 1) {
                hexStr = $(321, 322, 3094) + hexStr;
            }
            if (len > 2) {
                hexStr = hexStr.substring(len - 2, len);
            }
            result.append(hexStr.toUpperCase(Locale.getDefault()));
            if (i < bytes.length - 1) {
                result.append(':');
            }
        }
        return result.toString();
    }

    public static boolean hasPermission(Context context,
                            String permission) {
        // On M and later the runtime check is looked up by name through reflection and invoked on
        // the context. Any failure in the lookup or the call counts as not granted. Below M the
        // install-time grant is read from PackageManager.checkPermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Runtime permission check, looked up reflectively.
                Method checkSelfPermission = Class.forName($(322, 345, 3394)).getMethod($(345, 364, 3036), String.class);
                Integer result = (Integer) checkSelfPermission.invoke(context, permission);
                return result.intValue() == PackageManager.PERMISSION_GRANTED;
            } catch (Throwable e) {
                return false;
            }
        } else {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Returns a two-element array with the GL strings for the two constants, vendor first, then
     * renderer. Any exception, including a null gl, returns an empty array instead, so callers
     * must check the length before indexing.
     */
    public static String[] getGlVendorAndRenderer(GL10 gl) {
        try {
            String[] ret = new String[2];
            String vendor = gl.glGetString(7936);
            String renderer = gl.glGetString(7937);
            ret[0] = vendor;
            ret[1] = renderer;
            return ret;
        } catch (Throwable e) {
        }
        return new String[0];
    }

    // MAC address of the first matching network interface.
    private static String getInterfaceMacAddress() {
        // Scans the interfaces in platform order and considers only those whose name equals one of
        // two masked names. The first such interface decides the result: if its hardware address
        // is null or empty the method returns null at once without looking at later interfaces.
        try {
            Enumeration<NetworkInterface> interfaces =
                    NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                if (!$(364, 369, 6823).equals(networkInterface.getName())
                        && !$(369, 373, 7833).equals(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if ((address == null) || (address.length == 0))
                    return null;
                StringBuilder builder = new StringBuilder();
                for (byte value : address) {
                    // Each byte is formatted with a masked pattern, and the last character added
                    // is deleted after the loop, so the final pattern suffix never ends the
                    // string. The result is lowercased.
                    builder.append(
                            String.format($(373, 378, 7387),
                                    new Object[]{Byte.valueOf(value)}));
                }
                if (builder.length() > 0)
                    builder.deleteCharAt(builder.length() - 1);
                return builder.toString().toLowerCase(Locale.getDefault());
            }
        } catch (Throwable e) {
        }
        // Also reached when no interface matches or when enumeration throws; a null return from
        // getNetworkInterfaces lands here through the caught exception.
        return null;
    }

    /**
     * Same lookup as getVersionCode(Context) but returns versionName as is, which may itself be
     * null; "" only for an unknown package.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    /**
     * Lowercases one masked property and, only if it contains a masked marker, splits it on a
     * one-character masked separator and returns the third part. A missing property, or a split
     * with fewer than three parts, throws and is caught, giving null.
     */
    private static String getFingerprintPart(Properties properties) {
        try {
            String fingerPrint = properties.getProperty($(378, 397, 7911)).toLowerCase(Locale.getDefault());
            if (fingerPrint.contains($(397, 405, 2353))) {
                return fingerPrint.split($(405, 406, 9405))[2];
            }
        } catch (Throwable e) {
        }
        return null;
    }

    // First line of the first readable file among the candidates.
    private static String readHardwareAddressFile() {
        // Tries the three masked paths in order through readFirstLine(String). The first path that
        // yields a non-null line wins, even if that line is empty, so an empty result here does
        // not mean all files failed. Null only when every file is missing or unreadable.
        try {
            String[] fileNames = {$(406, 434, 619), $(434, 461, 1032), $(461, 499, 1174)};
            for (String name : fileNames) {
                try {
                    String line = readFirstLine(name);
                    if (line != null) {
                        return line;
                    }
                } catch (Throwable e) {
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public static String getDeviceId(Context context) {
        // Only the two OEM vertical types take getDeviceIdSecureSettingFirst, which starts from the secure setting. All other
        // types take getDeviceIdTelephonyFirst, which starts from the telephony id.
        if (MobclickAgent.EScenarioType.E_UM_ANALYTICS_OEM.toValue() != AnalyticsConfig.getVerticalType(context)
                && MobclickAgent.EScenarioType.E_UM_GAME_OEM.toValue() != AnalyticsConfig.getVerticalType(context)) {
            return getDeviceIdTelephonyFirst(context);
        } else {
            return getDeviceIdSecureSettingFirst(context);
        }
    }

    /**
     * Build.SERIAL exists from API 9, so older devices get "" and never touch the field.
     */
    private static String getSerial() {
        if (Build.VERSION.SDK_INT >= 9) {
            return Build.SERIAL;
        }
        return "";
    }

    public static String getDeviceIdHash(Context context) {
        // The id chosen by getDeviceId(Context) is passed to IoUtils.hash even when it is null or empty.
        return IoUtils.hash(getDeviceId(context));
    }

    /**
     * Returns null unless getSubscriberId(Context) is non-null, and also when the configuration
     * mcc is 0. Otherwise it joins mcc and mnc, for example mcc 310 and mnc 26 give "31026". An
     * mnc below 10 is first passed through the masked format pattern with the number.
     */
    public static String getMccMnc(Context context) {
        if (getSubscriberId(context) == null) {
            return null;
        }
        int mcc = context.getResources().getConfiguration().mcc;
        int mnc = context.getResources().getConfiguration().mnc;
        if (mcc != 0) {
            String mncStr = String.valueOf(mnc);
            if (mnc < 10) {
                mncStr = String.format($(499, 503, 2748), mnc);
            }
            return new StringBuffer().append(String.valueOf(mcc)).append(mncStr).toString();
        }
        return null;
    }

    private static Properties loadSystemProperties() {
        // Loads properties from a masked file under the system root directory. On any failure the
        // stream is closed if it was opened, and whatever was loaded so far is returned, possibly
        // nothing, so callers always get a non-null Properties and see missing keys as null.
        Properties properties = new Properties();
        FileInputStream stream = null;
        try {
            File file =
                    new File(Environment.getRootDirectory(),
                            $(503, 513, 1325));

            stream = new FileInputStream(file);
            properties.load(stream);
        } catch (Throwable e) {
            if (stream != null)
                try {
                    stream.close();
                } catch (Throwable e1) {
                }
            return properties;
        }
        try {
            stream.close();
        } catch (Throwable e) {
        }
        return properties;
    }

    /**
     * Unlike getNetworkOperator(Context)'s siblings, there is no catch here: the telephony manager
     * is used directly once the masked permission check passes. Without the permission it returns
     * null, which getMccMnc(Context) and isChina(Context) treat as "no SIM data".
     */
    public static String getSubscriberId(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService($(513, 518, 5120));
        if (hasPermission(context,
                $(518, 553, 6699))) {
            return tm.getSubscriberId();
        }
        return null;
    }

    /**
     * Reports whether Build declares a public method with the masked name; getRomId(Context) and
     * getRomType(Context) use the answer to choose a branch.
     */
    private static boolean hasBuildMethod() {
        try {
            Build.class.getMethod($(553, 564, 7527));
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Returns the operator code string from the telephony manager when the masked permission is
     * held, otherwise null; exceptions are not caught here.
     */
    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService($(564, 569, 8627));
        if (hasPermission(context,
                $(569, 604, 4549))) {
            return tm.getNetworkOperator();
        }
        return null;
    }

    /**
     * Needs both the masked permission and a non-null manager; if either is missing, or anything
     * throws, the result is "". A null name from the platform is passed through.
     */
    public static String getNetworkOperatorName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService($(604, 609, 4129));
            String result = "";
            if ((hasPermission(context,
                    $(609, 644, 1363)))
                    && (tm != null)) {
                result = tm.getNetworkOperatorName();
                return result;
            }
            return result;
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Reads the default display into fresh metrics and joins the two sizes with a one-character
     * masked separator; any failure, such as a null window manager, returns "".
     */
    public static String getResolution(Context context) {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService($(644, 650, 7510))).getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // Height comes before width here, unsorted, unlike getScreenSize().
            return String.valueOf(height) + $(650, 651, 4245) + String.valueOf(width);
        } catch (Throwable e) {
        }
        return "";
    }

    /**
     * Slot 0 holds the connection kind and slot 1 the mobile subtype name, both "" when nothing
     * applies. Network type 1 is tested first; only if it is not CONNECTED is type 0 tested, and
     * only that branch fills slot 1. Without the masked permission the array is returned with both
     * slots empty.
     */
    public static String[] getNetworkType(Context context) {
        String[] types = new String[]{"", ""};
        try {
            if (!hasPermission(context,
                    $(651, 690, 3575))) {
                types[0] = "";
                return types;
            }
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService($(690, 702, 3238));
            if (cm != null) {
                NetworkInfo networkInfo = cm.getNetworkInfo(1);
                if ((networkInfo != null)
                        && (networkInfo.getState() == NetworkInfo.State.CONNECTED))
                    types[0] = $(702, 707, 7081);
                else {
                    networkInfo = cm.getNetworkInfo(0);
                    if ((networkInfo != null)
                            && (networkInfo.getState() == NetworkInfo.State.CONNECTED)) {
                        types[0] = $(707, 712, 348);
                        types[1] = networkInfo.getSubtypeName();
                    }
                }
            } else {
                types[0] = "";
            }
        } catch (Throwable e) {
        }
        return types;
    }

    public static boolean k(Context context) {
        // Only the type slot of getNetworkType() is compared, so this is false whenever getNetworkType() found no connection
        // or lacked the permission.
        return $(712, 717, 9087).equals(
                getNetworkType(context)[0]);
    }

    /**
     * True only with the masked permission, a connectivity manager and an active network that is
     * connected or connecting. Every other case, including an exception, returns false.
     */
    public static boolean isOnline(Context context) {
        try {
            if (hasPermission(context,
                    $(717, 756, 7656))) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService($(756, 768, 1904));
                if (cm != null) {
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        return networkInfo.isConnectedOrConnecting();
                    }
                }
            }
        } catch (Throwable e) {
        }

        return false;
    }

    // Raw time zone offset in hours.
    public static int getTimeZoneOffset(Context context) {
        // getRawOffset is in milliseconds, and integer division by 3600000 drops the minutes
        // toward zero: +5:30 is 19800000 ms, which gives 5, and -3:30 gives -3. Daylight saving is
        // not included. A failure is logged and the method returns 8.
        try {
            Calendar calendar = Calendar.getInstance(
                    getLocale(context));
            if (calendar != null) {
                return calendar.getTimeZone().getRawOffset() / 3600000;
            }
        } catch (Throwable t) {
            Logger.error($(768, 788, 6273),
                    t);
        }
        return 8;
    }

    public static boolean isChina(Context context) {
        // A non-empty stored country code from ConfigStore decides the answer by itself. The SIM and locale
        // checks below run only without one.
        String countryCode = ConfigStore.getInstance(context).getParams()
                .getCountry("");
        if (!TextUtils.isEmpty(countryCode)) {
            if ($(788, 790, 1248)
                    .equals(countryCode))
                return true;
            return false;
        }
        // The SIM-less path decides by locale country alone. The SIM path first decides by mcc:
        // 460 or 461 give true, and a non-zero mcc other than those gives false through the final
        // return. Only mcc 0 falls back to the locale country check.
        boolean isChina = false;
        if (getSubscriberId(context) == null) {
            String[] codes = getCountryAndLanguage(context);
            String country = codes[0];
            // getCountryAndLanguage() replaces an empty country with a default, so this test fails only if getCountryAndLanguage() threw
            // before filling the slot.
            if (!TextUtils.isEmpty(country)) {
                if (country.equalsIgnoreCase($(790, 792, 481))) {
                    isChina = true;
                }
                return isChina;
            }
        } else {
            int mcc = context.getResources().getConfiguration().mcc;
            if ((mcc == 460) || (mcc == 461))
                return true;
            if (mcc == 0) {
                String[] codes = getCountryAndLanguage(context);
                String country = codes[0];
                if (!TextUtils.isEmpty(country)) {
                    if (country.equalsIgnoreCase($(792, 794, 3201))) {
                        isChina = true;
                    }
                    return isChina;
                }
            }
        }
        return false;
    }

    public static String[] getCountryAndLanguage(Context context) {
        // Slot 0 is the locale country and slot 1 the language, each replaced by its own masked
        // default when empty. The array is returned even if something throws, and then unfilled
        // slots stay null.
        String[] strings = new String[2];
        try {
            Locale locale = getLocale(context);
            if (locale != null) {
                strings[0] = locale.getCountry();
                strings[1] = locale.getLanguage();
            }
            if (TextUtils.isEmpty(strings[0])) {
                strings[0] = $(794, 801, 7370);
            }
            if (TextUtils.isEmpty(strings[1])) {
                strings[1] = $(801, 808, 3523);
            }
        } catch (Throwable e) {
            Logger.error($(808, 830, 2900),
                    e);
        }
        return strings;
    }

    /**
     * Reads a masked key from the application's meta-data and trims it. A missing key logs one
     * message, and any exception logs another with the cause; both cases return null.
     */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (applicationInfo != null) {
                String appKey = applicationInfo.metaData.getString($(830, 842, 2233));
                if (appKey != null) {
                    return appKey.trim();
                }
                Logger.error($(842, 888, 9930));
            }
        } catch (Throwable e) {
            Logger.error($(888, 951, 5191), e);
        }
        return null;
    }

    public static String getMacAddress(Context context) {
        // Below M only the Wi-Fi manager is asked. At M the interface scan runs first, then either
        // the candidate files or the Wi-Fi manager as chosen by the engine switch. Above M the
        // interface scan is followed by the Wi-Fi manager. The result may be empty or null.
        String macAddress;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macAddress = getWifiMacAddress(context);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            macAddress = getInterfaceMacAddress();
            if (TextUtils.isEmpty(macAddress)) {
                if (com.umeng.analytics.EngineSwitches.useHardwareAddressFiles) {
                    macAddress = readHardwareAddressFile();
                } else {
                    macAddress = getWifiMacAddress(context);
                }
            }
        } else {
            macAddress = getInterfaceMacAddress();
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = getWifiMacAddress(context);
            }
        }
        return macAddress;
    }

    // Screen size as {shorter side, longer side}.
    public static int[] getScreenSize(Context context) {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService($(951, 957, 9396))).getDefaultDisplay().getMetrics(metrics);
            int width;
            int height;
            // When bit 8192 of the application flags is clear, the two hidden fields are read by
            // reflection; when it is set, both are forced to -1 so the public fields below are
            // used.
            if ((context.getApplicationInfo().flags & 8192) == 0) {
                width = getDisplayMetricsField(metrics, $(957, 977, 4849));
                height = getDisplayMetricsField(metrics, $(977, 998, 2897));
            } else {
                width = -1;
                height = -1;
            }
            // If either hidden field was unavailable both sizes come from widthPixels and
            // heightPixels, so the pair is never mixed from the two sources.
            if ((width == -1) || (height == -1)) {
                width = metrics.widthPixels;
                height = metrics.heightPixels;
            }
            int[] sortSize;
            // Sorting makes the result independent of orientation: a 1920 by 1080 landscape
            // reading and a 1080 by 1920 portrait reading both return {1080, 1920}. Any exception
            // returns null rather than an array.
            if (width > height) {
                sortSize = new int[]{height, width};
                return sortSize;
            }
            sortSize = new int[]{width, height};
            return sortSize;
        } catch (Throwable e) {
        }
        return null;
    }

    public static String getChannel(Context context) {
        // Starts with a masked default and replaces it only when meta-data holds a non-null value
        // for the masked key. Non-string values such as numbers are used through toString, and any
        // failure keeps the default.
        String str = $(998, 1005, 7075);
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if ((applicationInfo != null) && (applicationInfo.metaData != null)) {
                Object value = applicationInfo.metaData.get($(1005, 1018, 6669));
                if (value != null) {
                    String valueString = value.toString();
                    if (valueString != null) {
                        str = valueString;
                    }
                }
            }
        } catch (Throwable e) {
        }
        return str;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    // Digest of the first signing certificate, as colon-separated hex.
    public static String getSignatureDigest(Context context) {
        // Only signatures[0] is used. It is parsed as a certificate through the masked factory
        // type, and the masked digest algorithm runs over the certificate's encoded form. Any
        // failure, such as no signatures or an unknown algorithm, returns null.
        String signature = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(getPackageName(context), PackageManager.GET_SIGNATURES);
            byte[] signatures = info.signatures[0].toByteArray();
            InputStream is = new ByteArrayInputStream(signatures);
            CertificateFactory cf = CertificateFactory.getInstance($(1018, 1022, 2765));
            X509Certificate cert = (X509Certificate) cf.generateCertificate(is);
            // The digest bytes are rendered by toColonHex(byte[]) as uppercase colon-separated pairs.
            MessageDigest md = MessageDigest.getInstance($(1022, 1025, 3805));
            signature = toColonHex(md.digest(cert.getEncoded()));
            return signature;
        } catch (Throwable e) {
            return signature;
        }
    }

    public static String getApplicationLabel(Context context) {
        // Unlike getAppName(), failures here are not caught.
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static String getAppName(Context context) {
        // Loads the label through the package info of this package; any failure, including an
        // unknown package, returns null.
        String applicationName = null;
        try {
            applicationName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo
                    .loadLabel(context.getPackageManager()).toString();
        } catch (Throwable e) {
        }
        return applicationName;
    }

    public static String getRomId(Context context) {
        // Reads the properties once. A non-empty first masked property makes the result one fixed
        // masked value. When it is empty, a Build method from hasBuildMethod() gives a second
        // masked value, and otherwise a non-empty getNonEmptyProperty(Properties) result gives a
        // third. An exception makes the result null.
        Properties properties = loadSystemProperties();
        String display;
        try {
            display = properties
                    .getProperty($(1025, 1048, 3595));
            // A non-empty first property wins outright. Only when it is empty are the Build method
            // check and then the getNonEmptyProperty(properties) key used. When both fail, display keeps the empty
            // or null property value.
            if (TextUtils.isEmpty(display)) {
                if (hasBuildMethod()) {
                    display = $(1048, 1053, 7840);
                } else {
                    String key = getNonEmptyProperty(properties);
                    if (!TextUtils.isEmpty(key))
                        display = $(1053, 1058, 3885);
                }
            } else
                display = $(1058, 1062, 8073);
        } catch (Throwable e) {
            display = null;
        }
        return display;
    }

    public static String getRomType(Context context) {
        // The returned value comes straight from the properties or from
        // getFingerprintPart(Properties), not from fixed strings, and it can be null when neither
        // fallback finds anything or when something throws.
        Properties properties = loadSystemProperties();
        try {
            String romType = properties
                    .getProperty($(1062, 1085, 6385));

            // A non-empty property is returned as is. Otherwise hasBuildMethod() picks between parsing another
            // property with getFingerprintPart and the getNonEmptyProperty lookup.
            if (!TextUtils.isEmpty(romType)) {
                return romType;
            }
            boolean hasGetMethod = hasBuildMethod();
            if (hasGetMethod) {
                romType = getFingerprintPart(properties);
            } else {
                romType = getNonEmptyProperty(properties);
            }
            return romType;
        } catch (Throwable e) {
        }
        return null;
    }

    public static String getScreenLayoutSize(Context context) {
        // A null context returns the first masked value. Otherwise the low four bits of
        // screenLayout decide: 3 or more returns one masked value and anything lower returns
        // another.
        String screenLargeSize = $(1085, 1090, 23);
        if (context != null) {
            if ((context.getResources().getConfiguration().screenLayout & 0xF) >= 3) {
                return $(1090, 1096, 7717);
            }
            return $(1096, 1101, 2818);
        }
        return screenLargeSize;
    }


}
