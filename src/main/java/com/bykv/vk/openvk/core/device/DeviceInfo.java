/*
 * Gathers device, network, storage, battery and screen facts for an SDK and packs them into JSON
 * or a key-value cache. Every key, action name and system-service name comes from decode(), which
 * XORs a slice of a static short table with a per-call key. The nested classes each carry their
 * own table and decoder. getDeviceInfo() builds one JSONObject from many helpers, including
 * putDeviceFields(), getBrightness(), isScreenOn() and BatteryInfo, while reportDeviceInfo()
 * writes a smaller set into CacheStore. The static screenOn flag is seeded by
 * registerScreenReceiver(), flipped by ScreenStateReceiver and re-polled by isScreenOn(), so the
 * receiver should be registered early for the flag to track real changes.
 */
package com.bykv.vk.openvk.core.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.cache.utils.NetworkUtils;
import com.bykv.vk.cache.utils.StorageUtils;
import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.core.CacheStore;
import com.bykv.vk.openvk.core.ConfigManager;
import com.bykv.vk.openvk.core.DeviceIdUtils;
import com.bykv.vk.openvk.core.MainThreadHandler;
import com.bykv.vk.openvk.core.SdkConfig;
import com.bykv.vk.openvk.core.config.CoreConfig;
import com.bytedance.JProtect;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members plus nested helpers. The two registration flags make each receiver
 * registration a one-time step per process once it succeeds.
 */
public class DeviceInfo {

    /**
     * Each string used by this class is a contiguous slice of this table, read with its own XOR
     * key. The start and end indexes passed to decode() must stay within the table, so inserting
     * or removing entries shifts every later slice.
     */
    private static short[] encoded = {9331, 9301, 9338, 8206, 8213, 8208, 8213, 8212, 8204, 8213, 1718, 1704, 1703, 1704, 8117, 8109, 8106, 8107, 8096, 5032, 5047, 5039, 5053, 5034, 4772, 4779, 4769, 4791, 4778, 4780, 4769, 4843, 4780, 4779, 4785, 4768, 4779, 4785, 4843, 4772, 4774, 4785, 4780, 4778, 4779, 4843, 4758, 4742, 4759, 4736, 4736, 4747, 4762, 4746, 4747, 3012, 3019, 3009, 3031, 3018, 3020, 3009, 2955, 3020, 3019, 3025, 3008, 3019, 3025, 2955, 3012, 3014, 3025, 3020, 3018, 3019, 2955, 3062, 3046, 3063, 3040, 3040, 3051, 3066, 3050, 3043, 3043, 2648, 2628, 2664, 2649, 2642, 2624, 9977, 9968, 9955, 9980, 9982, 9983, 9960, 6763, 6754, 6769, 6766, 6764, 6765, 6778, 6764, 6768, 6748, 6754, 6771, 6762, 5656, 5649, 5634, 5661, 5663, 5662, 5641, 5663, 5635, 5679, 5638, 5653, 5634, 5635, 5657, 5663, 5662, 8144, 8153, 8138, 8149, 8151, 8150, 8129, 8151, 8139, 8167, 8138, 8157, 8148, 8157, 8153, 8139, 8157, 8167, 8140, 8129, 8136, 8157, 1162, 1155, 1168, 1167, 1165, 1164, 1179, 1165, 1169, 1213, 1152, 1175, 1163, 1166, 1158, 1213, 1172, 1159, 1168, 1169, 1163, 1165, 1164, 9299, 9302, 9297, 9286, 9340, 9294, 9292, 9287, 9286, 1382, 1385, 1379, 1397, 1384, 1390, 1379, 653, 656, 658, 672, 657, 670, 658, 666, 8698, 8677, 8701, 8687, 8696, 6754, 6770, 6755, 6772, 6772, 6783, 6734, 6771, 6755, 6776, 6774, 6777, 6757, 6783, 6772, 6754, 6754, 6368, 6337, 6354, 6349, 6343, 6337, 6385, 6352, 6349, 6344, 6359, 8261, 8263, 8263, 8257, 8279, 8279, 8269, 8262, 8269, 8264, 8269, 8272, 8285, 578, 596, 594, 622, 597, 600, 597, 2215, 2230, 2230, 2218, 2217, 2209, 2201, 2210, 2223, 2210, 4612, 4608, 4616, 4612, 4684, 4675, 4681, 4703, 4674, 4676, 4681, 4722, 4676, 4681, 8565, 8565, 8553, 8548, 5866, 5866, 5872, 5885, 1062, 1080, 1079, 1080, 1038, 1084, 1072, 1074, 5876, 5872, 5870, 5876, 4887, 4890, 4890, 4865, 9027, 9052, 9028, 9046, 9025, 9068, 9052, 9053, 9068, 9031, 9050, 9054, 9046, 3982, 3987, 3985, 4003, 3978, 3993, 3982, 3983, 3989, 3987, 3986, 5871, 5861, 5871, 5827, 5887, 5875, 5873, 5868, 5877, 5872, 5877, 5874, 5883, 5827, 5864, 5877, 5873, 5881, 7252, 7257, 7248, 7237, 699, 679, 7876, 7896, 7924, 7882, 7899, 7874, 8351, 8323, 8367, 8326, 8341, 8322, 8323, 8345, 8351, 8350, 6992, 6979, 6984, 6978, 6985, 6996, 6717, 6719, 6708, 6709, 6716, 2459, 2454, 2457, 2448, 2434, 2454, 2448, 2450, 1743, 1731, 1730, 1730, 1779, 1752, 1749, 1756, 1737, 167, 171, 169, 8657, 8641, 8656, 8647, 8647, 8652, 8701, 8661, 8651, 8646, 8662, 8650, 8992, 9008, 8993, 9014, 9014, 9021, 8972, 9019, 9014, 9018, 9012, 9019, 8999, 9576, 9574, 9582, 9571, 469, 449, 470, 470, 492, 448, 451, 466, 464, 470, 1440, 1443, 1455, 1453, 1440, 1449, 1427, 1440, 1453, 1442, 1451, 1465, 1453, 1451, 1449, 6518, 6502, 6519, 6496, 6496, 6507, 6490, 6503, 6519, 6508, 6498, 6509, 6513, 3095, 3085, 3105, 3085, 3101, 3084, 3099, 3099, 3088, 3105, 3089, 3096, 3096, 1059, 1072, 1077, 1055, 1070, 1077, 1069, 9453, 9470, 9467, 9425, 9443, 9455, 9462, 9425, 9448, 9468, 9451, 9471, 9697, 9714, 9719, 9693, 9711, 9707, 9708, 9693, 9700, 9712, 9703, 9715, 4102, 4101, 4112, 4112, 4097, 4118, 4125, 4155, 4118, 4097, 4105, 4101, 4109, 4106, 4109, 4106, 4099, 4155, 4116, 4103, 4112, 3719, 3741, 3761, 3725, 3718, 3727, 3740, 3721, 3719, 3712, 3721, 3311, 3316, 3311, 3322, 3319, 3268, 3318, 3326, 3318, 4687, 4692, 4687, 4698, 4695, 4708, 4680, 4683, 4698, 4696, 4702, 263, 275, 260, 260, 318, 274, 273, 256, 258, 260, 318, 264, 271, 4417, 4438, 4433, 4435, 4416, 4438, 4461, 4417, 4443, 4424, 4439, 6143, 6114, 6114, 6137, 6120, 6121, 2303, 2292, 2299, 2296, 2294, 2303, 2245, 2299, 2281, 2281, 2291, 2281, 2286, 2303, 2302, 2245, 2297, 2294, 2291, 2297, 2289, 2291, 2292, 2301, 2064, 2067, 2078, 8829, 8819, 8819, 3812, 3823, 3831, 3822, 3820, 3823, 3809, 3812, 3807, 3811, 3816, 3809, 3822, 3822, 3813, 3820, 8666, 8649, 8652, 8678, 8666, 8662, 8652, 8663, 8653, 4039, 4052, 4049, 4091, 4041, 4037, 4060, 4091, 4034, 4054, 4033, 4053, 4049, 4033, 4042, 4039, 4061, 610, 625, 628, 606, 620, 616, 623, 606, 615, 627, 612, 624, 628, 612, 623, 610, 632, 5082, 5106, 5114, 5059, 5112, 5091, 5110, 5115, 6778, 6753, 6778, 6767, 6754, 6737, 6755, 6763, 6755, 6753, 6780, 6775, 6286, 6293, 6286, 6299, 6294, 6309, 6291, 6292, 6286, 6303, 6280, 6292, 6299, 6294, 6309, 6281, 6286, 6293, 6280, 6299, 6301, 6303, 9474, 9494, 9473, 9473, 9531, 9485, 9482, 9488, 9473, 9494, 9482, 9477, 9480, 9531, 9495, 9488, 9483, 9494, 9477, 9475, 9473, 4485, 4510, 4485, 4496, 4509, 4526, 4482, 4501, 4498, 4496, 4483, 4501, 4526, 4482, 4485, 4510, 4483, 4496, 4502, 4500, 7815, 7837, 7857, 7836, 7809, 7809, 7834, 2662, 2665, 2659, 2677, 2664, 2670, 2659, 2601, 2670, 2665, 2675, 2658, 2665, 2675, 2601, 2662, 2660, 2675, 2670, 2664, 2665, 2601, 2647, 2630, 2628, 2636, 2630, 2624, 2626, 2648, 2645, 2626, 2634, 2632, 2641, 2626, 2627, 2436, 2453, 2455, 2463, 2453, 2451, 2449};

    // XOR-decodes the slice [start, end) of the table with the given key
    private static String decode(int i, int i4, int i5) {
        // The result length is end minus start, with the end index exclusive, so a slice of three
        // entries yields three characters. An end index below the start gives a negative array
        // size and throws.
        char[] cArr = new char[i4 - i];
        for (int i6 = 0; i6 < i4 - i; i6++) {
            cArr[i6] = (char) (encoded[i + i6] ^ i5);
        }
        return new String(cArr);
    }

    private static String cachedIp = null;
    /**
     * Volatile because ScreenStateReceiver writes these from the broadcast thread while callers on
     * other threads read them.
     */
    private static volatile boolean screenReceiverRegistered = false;
    private static volatile boolean packageReceiverRegistered = false;
    /**
     * Starts true, so isScreenOn() reports on until the receiver or a poll says otherwise.
     */
    private static volatile boolean screenOn = true;
    /**
     * Elapsed-realtime stamp of the last PowerManager poll in isScreenOn(). It is zero until the
     * first poll, so the first poll while the screen is believed off runs at once on any device up
     * for ten seconds or more.
     */
    private static long lastScreenCheckTime = 0L;

    /**
     * Returns the signal strength in dBm followed by a fixed suffix, or a fixed fallback string. source
     * picks the source. Wi-Fi RSSI is read only when source is 0 and the network type is 4. The cell
     * path is read only when source is 1, the type is anything else, and the SIM is ready. Any other
     * combination, or any exception, gives the fallback.
     */
    public static String getSignalStrength(Context context, int source) {
        // Network type 4 selects the Wi-Fi branch; every other type, including an unknown one,
        // goes to the cell branch.
        int state = NetworkUtils.getNetworkType(AppContextHolder.getContext());
        String suffix = decode(0, 3, 9239);
        String fallback = decode(3, 10, 8315);
        if (state == 4) {
            try {
                // Even inside the type-4 branch, a source other than 0 falls through to the
                // fallback. A controller that refuses Wi-Fi state access has the same effect.
                if (source == 0 && (MainThreadHandler.controller == null || MainThreadHandler.controller.isCanUseWifiState())) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(decode(10, 14, 1729));
                    WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                    // RSSI is appended straight to the suffix, so an RSSI of -60 gives "-60"
                    // followed by the decoded suffix.
                    return connectionInfo == null ? fallback : connectionInfo.getRssi() + suffix;
                }
            } catch (Throwable th) {
            }
        } else if (MainThreadHandler.controller == null || MainThreadHandler.controller.isCanUsePhoneState()) {
            try {
                if (source == 1 && SimInfo.isSimReady()) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(decode(14, 19, 8133));
                    int dbm;
                    if (Build.VERSION.SDK_INT >= 17) {
                        if (telephonyManager == null) {
                            return fallback;
                        }
                        // Only the first cell entry is examined. An empty list makes get(0) throw,
                        // and the catch below turns that into the fallback.
                        List<CellInfo> allCellInfo = telephonyManager.getAllCellInfo();
                        if (allCellInfo == null) {
                            return fallback;
                        }
                        CellInfo cellInfo = allCellInfo.get(0);
                        if (cellInfo instanceof CellInfoGsm) {
                            dbm = ((CellInfoGsm) cellInfo).getCellSignalStrength().getDbm();
                        } else if (cellInfo instanceof CellInfoCdma) {
                            dbm = ((CellInfoCdma) cellInfo).getCellSignalStrength().getDbm();
                        } else if (cellInfo instanceof CellInfoLte) {
                            dbm = ((CellInfoLte) cellInfo).getCellSignalStrength().getDbm();
                        } else if (Build.VERSION.SDK_INT >= 18 && cellInfo instanceof CellInfoWcdma) {
                            dbm = ((CellInfoWcdma) cellInfo).getCellSignalStrength().getDbm();
                        } else if (Build.VERSION.SDK_INT >= 29 && cellInfo instanceof CellInfoNr) {
                            dbm = ((CellInfoNr) cellInfo).getCellSignalStrength().getDbm();
                        } else {
                            if (Build.VERSION.SDK_INT < 29 || !(cellInfo instanceof CellInfoTdscdma)) {
                                return fallback;
                            }
                            dbm = ((CellInfoTdscdma) cellInfo).getCellSignalStrength().getDbm();
                        }
                    } else {
                        // Below API 17 no cell reading is attempted; Integer.MIN_VALUE acts as the
                        // "no value" marker tested on the next return.
                        dbm = Integer.MIN_VALUE;
                    }
                    // A driver that reports Integer.MIN_VALUE as its dBm is also treated as
                    // unknown and yields the fallback.
                    return dbm == Integer.MIN_VALUE ? fallback : dbm + suffix;
                }
            } catch (Throwable th2) {
            }
        }
        return fallback;
    }

    @JProtect
    @Keep
    public static String getIpAddress(boolean ipv4) {
        try {
            Iterator it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();
            while (it.hasNext()) {
                for (InetAddress inetAddress : Collections.list(((NetworkInterface) it.next()).getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        boolean isIpv4 = inetAddress instanceof Inet4Address;
                        String upperCase = inetAddress.getHostAddress().toUpperCase();
                        if (ipv4) {
                            if (isIpv4) {
                                return upperCase;
                            }
                        } else if (!isIpv4) {
                            // strip the IPv6 zone index ("%...")
                            int indexOf = upperCase.indexOf(37);
                            return indexOf >= 0 ? upperCase.substring(0, indexOf) : upperCase;
                        }
                    }
                }
            }
            return "";
        } catch (Throwable unused) {
            return "";
        }
    }

    /**
     * Reads the current screen state before registering, so screenOn is correct even before the
     * first broadcast arrives. The flag is set only after registerReceiver succeeds, so a failed
     * attempt can be retried by calling this again.
     */
    public static void registerScreenReceiver(Context context) {
        if (!screenReceiverRegistered) {
            try {
                PowerManager pm = (PowerManager) context.getSystemService(decode(19, 24, 5080));
                if (pm != null) {
                    screenOn = pm.isScreenOn();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                ScreenStateReceiver receiver = new ScreenStateReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(decode(24, 55, 4805));
                filter.addAction(decode(55, 87, 2981));
                // Registration uses the caller's context; the receiver lives as long as that
                // context keeps it registered.
                context.registerReceiver(receiver, filter);
                screenReceiverRegistered = true;
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Both branches write the same decoded key with a different decoded value, so the key always
     * marks which branch ran. putOpt leaves out any entry whose value is null, so a helper
     * returning null simply omits its field. The brand is added in every case.
     */
    public static void putDeviceFields(JSONObject json) throws JSONException {
        String key;
        Object value;
        if (DeviceProps.checkProperties()) {
            key = decode(87, 93, 2615);
            value = decode(93, 100, 9873);
            json.putOpt(key, value);

            value = DeviceProps.getFirstInfo();
            json.putOpt(decode(100, 113, 6659), value);

            value = DeviceProps.getSecondInfo();
            json.putOpt(decode(113, 130, 5744), value);

            value = DeviceProps.getThirdInfo();
            json.putOpt(decode(130, 152, 8120), value);

            value = DeviceProps.getFourthInfo();
            json.putOpt(decode(152, 175, 1250), value);

            key = decode(175, 184, 9251);
            // Stored as 1 when checkDevice() is true and 2 otherwise.
            value = Integer.valueOf(DeviceProps.checkDevice(AppContextHolder.getContext()) ? 1 : 2);
            json.putOpt(key, value);
        } else {
            key = decode(87, 93, 2615);
            value = decode(184, 191, 1287);
            json.putOpt(key, value);
        }
        String brandKey = decode(191, 199, 767);
        Object brand = Build.BRAND;
        json.putOpt(brandKey, brand);
    }

    /**
     * Polling happens only while the flag says off. Once it reads on, it stays on until
     * ScreenStateReceiver reports off, so without the receiver an on value never decays.
     */
    public static boolean isScreenOn() {
        // re-query the power manager at most every 10 seconds while the screen is believed off
        if (!screenOn && SystemClock.elapsedRealtime() - lastScreenCheckTime >= 10000) {
            lastScreenCheckTime = SystemClock.elapsedRealtime();
            try {
                PowerManager pm = (PowerManager) AppContextHolder.getContext().getSystemService(decode(199, 204, 8586));
                if (pm != null) {
                    // On API 20 and above the interactive state is used instead of the older
                    // screen-on call.
                    screenOn = Build.VERSION.SDK_INT >= 20 ? pm.isInteractive() : pm.isScreenOn();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return screenOn;
    }

    /**
     * API 21 and above returns a full tag such as "en-US", with an empty tag mapped to "". Older
     * levels return only the language part such as "en".
     */
    public static String getLanguageTag() {
        if (Build.VERSION.SDK_INT >= 21) {
            String languageTag = Locale.getDefault().toLanguageTag();
            return TextUtils.isEmpty(languageTag) ? "" : languageTag;
        }
        return Locale.getDefault().getLanguage();
    }

    public static boolean isTablet(Context context) {
        try {
            // The low four bits are the screen size class; values 3 and 4 (large and xlarge) count
            // as a tablet. Any failure reading the configuration counts as not a tablet.
            return (context.getResources().getConfiguration().screenLayout & 15) >= 3;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Reads an integer system setting under a decoded name, with -1 when the setting is absent or
     * there is no application context. A failure is logged and also leaves -1.
     */
    public static float getBrightness() {
        int i = -1;
        try {
            Context appContext = AppContextHolder.getContext();
            int brightness = -1;
            if (appContext != null) {
                brightness = Settings.System.getInt(appContext.getContentResolver(), decode(204, 221, 6673), -1);
            }
            i = brightness;
        } catch (Throwable th) {
            String message = th.getMessage();
            LogUtils.logErrorWithTag(decode(221, 232, 6308), message);
        }
        // brightness 0..255 scaled to 0..1 with one decimal
        return i < 0 ? -1.0f : Math.round((i / 255.0f) * 10.0f) / 10.0f;
    }

    public static boolean isTvMode(Context context) {
        try {
            // The low four bits are the UI mode type, and 4 is the television type.
            return (context.getResources().getConfiguration().uiMode & 15) == 4;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Returns 1 when the accessibility service reports enabled, 0 when it does not, and -1 when
     * the service is unavailable.
     */
    public static int getAccessibilityState() {
        AccessibilityManager accessibilityManager = (AccessibilityManager) AppContextHolder.getContext().getSystemService(decode(232, 245, 8228));
        if (accessibilityManager == null) {
            return -1;
        }
        return accessibilityManager.isEnabled() ? 1 : 0;
    }

    public static int getDeviceType(Context context) {
        // Television wins over tablet, so a large-screen TV reports 3, not 2; everything else
        // reports 1.
        return isTvMode(context) ? 3 : isTablet(context) ? 2 : 1;
    }

    @JProtect
    @Keep
    public static JSONObject getDeviceInfo(Context context) {
        String appVersionKey = decode(245, 252, 561);
        String appIdKey = decode(252, 262, 2246);
        JSONObject json = new JSONObject();
        try {
            json.put(decode(262, 266, 4717), DeviceIdUtils.getDeviceId(context));
            json.put(decode(266, 276, 4653), DeviceIdUtils.getHardwareId(context));
            json.put(decode(276, 280, 8448), DeviceIdUtils.getImei(context));
            json.put(decode(280, 284, 5785), DeviceIdUtils.getImsi(context));
            json.put(decode(284, 292, 1105), DeviceIdUtils.getIccid(context));
            json.put(decode(292, 296, 5789), DeviceIdUtils.getMacAddress(context));
            // Wall-clock time minus time since boot gives the boot moment in epoch milliseconds.
            // For example, 1,000,000,000,000 minus 3,600,000 ms of uptime is 999,996,400,000.
            json.put(decode(296, 300, 4981), "" + (System.currentTimeMillis() - SystemClock.elapsedRealtime()));
            json.put(decode(300, 313, 9011), "" + SystemClock.elapsedRealtime());
            json.put(decode(313, 324, 4092), DeviceInfo2.getSysInfo());
            json.put(decode(324, 342, 5788), DeviceIdUtils.getSerial(context));
            json.put(decode(342, 346, 7200), getDeviceType(context));
            // A constant 1, not taken from any device reading.
            json.put(decode(346, 348, 724), 1);
            json.put(decode(348, 354, 7851), Build.VERSION.SDK_INT);
            json.put(decode(354, 364, 8432), "" + Build.VERSION.RELEASE);
            json.put(decode(364, 370, 6950), Build.MANUFACTURER);
            json.put(decode(370, 375, 6736), Build.MODEL);
            json.put(decode(375, 383, 2551), Locale.getDefault().getLanguage());
            json.put(decode(383, 392, 1708), NetworkUtils.getNetworkTypeName(context));
            json.put(decode(392, 395, 202), DeviceIdUtils.getCpuAbi());
            json.put(decode(395, 407, 8610), CommonParams.getScreenWidth(context));
            json.put(decode(407, 420, 9043), CommonParams.getScreenHeight(context));
            json.put(decode(420, 424, 9479), OaidHelper.getOaid());
            json.put(decode(424, 434, 435), com.bykv.vk.openvk.core.AdConstants.SDK_VERSION);
            json.put(appIdKey, SdkConfig.getInstance().getAppId());
            json.put(appVersionKey, CoreConfig.getAppVersion());
            json.put(decode(434, 449, 1484), getLanguageTag());
            // getBrightness() already returns one decimal, so this ceiling normally leaves it
            // unchanged (0.5 stays 0.5, and -1.0 stays -1.0). The result is stored as a double.
            json.put(decode(449, 462, 6405), Math.ceil(getBrightness() * 10.0f) / 10.0d);
            // Inverted encoding: 0 means the screen is on and 1 means it is off.
            json.put(decode(462, 475, 3198), isScreenOn() ? 0 : 1);
            json.put(decode(475, 482, 1088), AdUtils.getCpuInfo(context));
            json.put(decode(482, 494, 9358), DeviceIdUtils.getCpuAbi());
            json.put(decode(494, 506, 9602), AdUtils.getCpuHardware(context));
            // The percentage float is truncated, so 57.9 becomes 57.
            json.put(decode(506, 527, 4196), (int) BatteryInfo.getBatteryLevel(context));
            json.put(decode(527, 538, 3822), BatteryInfo.getChargingState(context));

            // The memory figure is parsed as a long and multiplied by 1024, so "3901232" becomes
            // "3994861568". A non-numeric string throws NumberFormatException, which ends the fill
            // at this point.
            json.put(decode(538, 547, 3227), String.valueOf(Long.parseLong(AdUtils.getTotalMemory(context)) * 1024));
            json.put(decode(547, 558, 4667), String.valueOf(AdUtils.getTotalDataSize()));
            json.put(decode(558, 571, 353), String.valueOf(StorageUtils.getAvailableDataSpace()));
            json.put(decode(571, 582, 4402), String.valueOf(AdUtils.getExternalStorageSize()));

            json.put(decode(582, 588, 6029), AdUtils.getBootTime(context));
            json.put(decode(588, 612, 2202), getAccessibilityState());
            json.put(decode(612, 615, 2173), SimInfo.getMccValue());
            json.put(decode(615, 618, 8720), SimInfo.getMncValue());
            json.put(decode(618, 634, 3712), CoreConfig.getAppInfo(context));
            json.put(appIdKey, SdkConfig.getInstance().getAppId());
            json.put(appVersionKey, CoreConfig.getAppVersion());
            // Adds the conditional device fields and the brand last, into the same object.
            putDeviceFields(json);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return json;
    }

    /**
     * Writes hardware and storage figures into CacheStore under decoded keys and does nothing
     * without an application context. Each put is independent, and an exception here is not
     * caught, so it would stop the remaining puts and reach the caller.
     */
    public static void reportDeviceInfo() {
        Context context = AppContextHolder.getContext();
        if (context != null) {

            int cores = AdUtils.getCpuCoreCount();
            CacheStore.getInstance(context).put(decode(634, 643, 8633), cores);

            // The core count is read again for the frequency lookups, not reused from the stored
            // value.
            int max = AdUtils.getMaxCpuFrequency(AdUtils.getCpuCoreCount());
            CacheStore.getInstance(context).put(decode(643, 660, 4004), max);

            int min = AdUtils.getMinCpuFrequency(AdUtils.getCpuCoreCount());
            CacheStore.getInstance(context).put(decode(660, 677, 513), min);

            // A null line result skips this key, so an earlier stored value under that key is left
            // as it was.
            String sysRam = AdUtils.readMatchingLine(context, decode(677, 685, 5015));
            if (sysRam != null) {
                CacheStore.getInstance(context).put(decode(685, 697, 6670), sysRam);
            }

            long dataTotal = AdUtils.getTotalDataSize();
            CacheStore.getInstance(context).put(decode(697, 719, 6394), dataTotal);

            long dataAvailable = StorageUtils.getAvailableDataSpace();
            CacheStore.getInstance(context).put(decode(719, 740, 9572), dataAvailable);

            long externalTotal = AdUtils.getExternalStorageSize();
            CacheStore.getInstance(context).put(decode(740, 760, 4593), externalTotal);

            // Stored as 1 when external storage is mounted and 0 otherwise.
            int sdcard = AdUtils.isExternalStorageMounted() ? 1 : 0;
            CacheStore.getInstance(context).put(decode(760, 767, 7918), sdcard);
        }
    }

    /**
     * One-time registration guarded like registerScreenReceiver(); failures are swallowed and
     * leave the flag false, so a later call retries.
     */
    public static void registerPackageReceiver(Context context) {
        if (!packageReceiverRegistered) {
            try {
                PackageChangeReceiver receiver = new PackageChangeReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(decode(767, 804, 2567));
                // With a data scheme in the filter, only intents whose data URI uses that scheme
                // match, so broadcasts without data never reach the receiver.
                filter.addDataScheme(decode(804, 811, 2548));
                context.registerReceiver(receiver, filter);
                packageReceiverRegistered = true;
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Updates DeviceInfo.screenOn from broadcasts and logs a decoded message; it has its own
     * string table, separate from the outer one.
     */
    static class ScreenStateReceiver extends BroadcastReceiver {
        private static short[] encoded = {27968, 27983, 27973, 27987, 27982, 27976, 27973, 27919, 27976, 27983, 27989, 27972, 27983, 27989, 27919, 27968, 27970, 27989, 27976, 27982, 27983, 27919, 28018, 28002, 28019, 28004, 28004, 28015, 28030, 28014, 28015, 28046, 28079, 28092, 28067, 28073, 28079, 28063, 28094, 28067, 28070, 28089, 29081, 29065, 29080, 29071, 29071, 29060, 29109, 29061, 29060, 25315, 25324, 25318, 25328, 25325, 25323, 25318, 25260, 25323, 25324, 25334, 25319, 25324, 25334, 25260, 25315, 25313, 25334, 25323, 25325, 25324, 25260, 25297, 25281, 25296, 25287, 25287, 25292, 25309, 25293, 25284, 25284, 31163, 31147, 31162, 31149, 31149, 31142, 31127, 31143, 31150, 31150};

        private static String decode(int i, int i4, int i5) {
            char[] cArr = new char[i4 - i];
            for (int i6 = 0; i6 < i4 - i; i6++) {
                cArr[i6] = (char) (encoded[i + i6] ^ i5);
            }
            return new String(cArr);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String str;
            String action = intent.getAction();
            String firstAction = decode(0, 31, 27937);
            String tag = decode(31, 42, 28106);
            // The first decoded action sets the flag on and the second sets it off; any other
            // action returns before logging.
            if (firstAction.equals(action)) {
                DeviceInfo.screenOn = true;
                str = decode(42, 51, 29162);
            } else {
                String action2 = intent.getAction();
                if (!decode(51, 83, 25218).equals(action2)) {
                    return;
                }
                DeviceInfo.screenOn = false;
                str = decode(83, 93, 31176);
            }
            LogUtils.logDebug(tag, str);
        }
    }

    /**
     * Appends a record of each matching broadcast, holding its data string and current time, to a
     * JSON array kept as one string in CacheStore under a decoded key.
     */
    static class PackageChangeReceiver extends BroadcastReceiver {
        private static short[] encoded = {31740, 31719, 31712, 31719, 31738, 31741, 31720, 31717, 31717, 31702, 31720, 31737, 31737, 31702, 31712, 31719, 31727, 31718, 29184, 29199, 29189, 29203, 29198, 29192, 29189, 29263, 29192, 29199, 29205, 29188, 29199, 29205, 29263, 29184, 29186, 29205, 29192, 29198, 29199, 29263, 29233, 29216, 29218, 29226, 29216, 29222, 29220, 29246, 29235, 29220, 29228, 29230, 29239, 29220, 29221, 30411, 30416, 22153, 22162, 22165, 22162, 22152, 22165, 22161, 22169};

        private static String decode(int i, int i4, int i5) {
            char[] cArr = new char[i4 - i];
            for (int i6 = 0; i6 < i4 - i; i6++) {
                cArr[i6] = (char) (encoded[i + i6] ^ i5);
            }
            return new String(cArr);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String cache = decode(0, 18, 31625);
            try {
                // A null action makes equals() throw, which the outer catch swallows, so such an
                // intent is ignored.
                if (intent.getAction().equals(decode(18, 55, 29281))) {
                    JSONObject json = new JSONObject();
                    String dataString = intent.getDataString();
                    json.put(decode(55, 57, 30395), dataString);
                    json.put(decode(57, 65, 22268), System.currentTimeMillis());
                    // append the event to the stored JSON array
                    String saved = CacheStore.getInstance(context).getString(cache, "");
                    JSONArray jSONArray = TextUtils.isEmpty(saved) ? new JSONArray() : new JSONArray(saved);
                    jSONArray.put(json);
                    CacheStore.getInstance(context).put(cache, jSONArray.toString());
                }
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Reads the sticky battery broadcast through registerReceiver with a null receiver, which
     * returns the last sticky intent without registering anything. Both methods re-read it on
     * every call.
     */
    public static class BatteryInfo {
        private static short[] encoded = {5430, 5433, 5427, 5413, 5432, 5438, 5427, 5497, 5438, 5433, 5411, 5426, 5433, 5411, 5497, 5430, 5428, 5411, 5438, 5432, 5433, 5497, 5397, 5398, 5379, 5379, 5394, 5381, 5390, 5384, 5396, 5407, 5398, 5401, 5392, 5394, 5395, 8947, 8948, 8929, 8948, 8949, 8947, 5688, 5681, 5666, 5681, 5688, 2684, 2668, 2670, 2659, 2666};
        /**
         * Built once when the class loads and shared by both methods.
         */
        private static final IntentFilter BATTERY_FILTER = new IntentFilter(decode(0, 37, 5463));

        private static String decode(int i, int i4, int i5) {
            char[] cArr = new char[i4 - i];
            for (int i6 = 0; i6 < i4 - i; i6++) {
                cArr[i6] = (char) (encoded[i + i6] ^ i5);
            }
            return new String(cArr);
        }

        // -1 when unknown, 1 when the status extra is 2, otherwise 0
        public static int getChargingState(Context context) {
            try {
                Intent registerReceiver = context.registerReceiver(null, BATTERY_FILTER);
                if (registerReceiver != null) {
                    int status = registerReceiver.getIntExtra(decode(37, 43, 8832), -1);
                    // A missing value (-1) is returned as is, value 2 maps to 1 and every other
                    // value maps to 0. A null intent or an exception also gives -1.
                    if (status == -1) {
                        return status;
                    }
                    if (status == 2) {
                        return 1;
                    }
                    return 0;
                }
            } catch (Throwable th) {
            }
            return -1;
        }

        public static float getBatteryLevel(Context context) {
            try {
                Intent batteryIntent = context.registerReceiver(null, BATTERY_FILTER);
                if (batteryIntent != null) {
                    int level = batteryIntent.getIntExtra(decode(43, 48, 5716), -1);
                    int scale = batteryIntent.getIntExtra(decode(48, 53, 2575), -1);
                    // Level times 100 over scale gives a percentage, so 57 of 100 is 57.0 and 45
                    // of 50 is 90.0. A null intent or an exception gives 0.0.
                    return (float) (level * 100) / scale;
                }
            } catch (Throwable th) {
            }
            return 0.0f;
        }
    }
}
