/*
 * Builds log-upload and log-report URLs by joining a chosen host, a path template and query pairs,
 * with every fixed text taken from an XOR-decoded table. getHost picks the host from debug mode,
 * region checks or HostProvider, and returns "" if any of those throw. Session and extra-info
 * texts are encrypted with CipherHexEncryptor and kept in two static caches, each with its own key
 * and last input, so a repeated input is not encrypted again. Each of the three builders ends with
 * a regex replaceAll over the whole URL, and buildSignedUrl also signs the request and logs the
 * URL through the callback.
 */
package com.oplus.log;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.log.device.AppInfo2;
import com.oplus.log.device.RomInfo2;
import com.oplus.log.device.RequestSigner;
import com.oplus.log.device.CipherHexEncryptor;
import com.oplus.log.host.domestic.HostProvider;
import com.oplus.log.env.oversea.AreaEnv;
import com.oplus.log.env.test.TestAreaEnv;

import java.net.URLEncoder;

public class LogUrlBuilder {
    /**
     * Last prefix-plus-ciphertext made from extra-info text; null until the first call, which
     * TextUtils.isEmpty treats as empty.
     */
    private static String cachedUrl;
    /**
     * The input that cachedUrl was made from, compared with TextUtils.equals so a null input also
     * matches a null source.
     */
    private static String cachedUrlSource;

    /**
     * Each text the class uses is a slice of this table that decode XORs with a key; the start,
     * end and key at each call site belong together, and inserting or removing an element would
     * shift every later slice.
     */
    private static short[] encodedChars = {12063, 12063, 12063, 12040, 12063, 12062, 7471, 7428, 7424, 7443, 7481, 7500, 7465,
            7469, 7438, 7430, 9989, 9993, 9987, 9997, 10045, 10008, 9988, 9991, 9993, 9996, 10045, 10010, 9988, 10053,
            10053, 10070, 9736, 9732, 9742, 9728, 9776, 9749, 9737, 9738, 9732, 9729, 9776, 9751, 9737, 9800, 9800,
            9819, 9797, 9761, 9738, 9739, 9794, 9745, 9797, 9731, 9740, 9739, 9729, 9797, 9764, 9751, 9728, 9732, 9760,
            9739, 9747, 9797, 9734, 9737, 9732, 9750, 9750, 2740, 9965, 9960, 9962, 9932, 9983, 9962, 9951, 9983, 9892,
            9950, 9936, 9976, 9971, 9892, 9900, 9951, 9936, 9937, 9945, 9910, 9928, 9948, 9888, 9888, 6668, 6742, 6736,
            6726, 6737, 6743, 6737, 6722, 6720, 6726, 6668, 6735, 6732, 6724, 6668, 6721, 6742, 6736, 6730, 6733, 6726,
            6736, 6736, 6668, 6720, 6732, 6733, 6725, 6730, 6724, 1543, 1552, 1558, 1548, 1547, 1536, 1558, 1558, 6918,
            6986, 6988, 7003, 7021, 6976, 6985, 7004, 6916, 8357, 8426, 8430, 8422, 8426, 8382, 6154, 6211, 6236, 6217,
            6210, 6245, 6216, 6161, 761, 683, 685, 702, 700, 698, 655, 692, 696, 738, 5789, 4546, 2840, 2882, 2884,
            2898, 2885, 2883, 2885, 2902, 2900, 2898, 2840, 2907, 2904, 2896, 2840, 2901, 2882, 2884, 2910, 2905, 2898,
            2884, 2884, 2840, 2882, 2887, 2907, 2904, 2902, 2899, 6611, 6596, 6594, 6616, 6623, 6612, 6594, 6594, 2361,
            2418, 2420, 2407, 2405, 2403, 2383, 2402, 2363, 4683, 4623, 4632, 4638, 4612, 4611, 4616, 4638, 4638, 4667,
            4616, 4639, 4638, 4612, 4610, 4611, 4688, 412, 458, 456, 469, 462, 469, 473, 469, 470, 492, 479, 456, 457,
            467, 469, 468, 391, 393, 412, 479, 456, 456, 469, 456, 505, 469, 478, 479, 391, 7509, 7424, 7430, 7441,
            7463, 7434, 7427, 7446, 7502, 9344, 9412, 9428, 9415, 9416, 9410, 9371, 2509, 2438, 2436, 2447, 2446, 2439,
            2518, 1232, 1177, 1157, 1184, 1171, 1156, 1157, 1183, 1177, 1176, 1227, 9335, 9251, 9278, 9276, 9223, 9268,
            9251, 9250, 9272, 9278, 9279, 9324, 7045, 7106, 7117, 7111, 7121, 7116, 7114, 7111, 7157, 7110, 7121, 7120,
            7114, 7116, 7117, 7070, 966, 905, 909, 901, 905, 989, 3300, 3245, 3250, 3239, 3244, 3211, 3238, 3327, 4108,
            4190, 4184, 4171, 4169, 4175, 4218, 4161, 4173, 4119, 5587, 5523, 5532, 5529, 5520, 5563, 5524, 5528, 5520,
            5576, 5201, 5138, 5125, 5125, 5144, 5125, 5178, 5124, 5136, 5194, 7374, 9381, 5068, 5014, 5008, 4998, 5009,
            5015, 5009, 4994, 4992, 4998, 5068, 5007, 5004, 4996, 5068, 4993, 5014, 5008, 5002, 5005, 4998, 5008, 5008,
            5068, 5009, 4998, 5011, 5004, 5009, 5015, 7441, 7430, 7424, 7450, 7453, 7446, 7424, 7424, 6250, 6182, 6181,
            6192, 6198, 6204, 6195, 6204, 6198, 6172, 6193, 6248, 2126, 2074, 2061, 2072, 2055, 2074, 2076, 2106, 2061,
            2057, 2075, 2055, 2054, 2133, 8617, 8703, 8701, 8672, 8680, 8701, 8686, 8674, 8626, 8273, 8195, 8196, 8266,
            6273, 6356, 6350, 6336, 6345, 6298, 3076, 3136, 3159, 3153, 3147, 3148, 3143, 3153, 3153, 3188, 3143, 3152,
            3153, 3147, 3149, 3148, 3103, 2170, 2092, 2094, 2099, 2088, 2099, 2111, 2099, 2096, 2058, 2105, 2094, 2095,
            2101, 2099, 2098, 2145, 2159, 2170, 2105, 2094, 2094, 2099, 2094, 2079, 2099, 2104, 2105, 2145, 66, 23, 17,
            6, 48, 29, 20, 1, 89, 1898, 1838, 1854, 1837, 1826, 1832, 1905, 1030, 1101, 1103, 1092, 1093, 1100, 1053,
            1714, 1787, 1767, 1730, 1777, 1766, 1767, 1789, 1787, 1786, 1705, 1697, 1781, 1768, 1770, 1745, 1762, 1781,
            1780, 1774, 1768, 1769, 1722, 8393, 8334, 8321, 8331, 8349, 8320, 8326, 8331, 8377, 8330, 8349, 8348, 8326,
            8320, 8321, 8402, 1359, 1280, 1284, 1292, 1280, 1364, 9359, 9414, 9433, 9420, 9415, 9440, 9421, 9364, 2784,
            2738, 2740, 2727, 2725, 2723, 2710, 2733, 2721, 2811, 8060, 7996, 7987, 7990, 7999, 7956, 7995, 7991, 7999,
            8039, 9831, 9764, 9779, 9779, 9774, 9779, 9740, 9778, 9766, 9852, 23354, 29769, 29770, -21581, 19462, 23102,
            18552, 18107, 17190, 29193, 29574, 17716, 8318, 8292, 8224, 8229, 8240, 8229, 8318, 8292, 5149, 5174, 5170,
            5153, 5131, 5246, 5147, 5151, 5180, 5172, 1470, 8269, 25960, 18971, 18968, -27167, 29268, 25708, 30250,
            30953, 32116, 18968, 19924, 31590, 7724, 7734, 7794, 7799, 7778, 7799, 7724, 7734, 506, 511, 509, 475, 488,
            509, 456, 488, 435, 457, 455, 495, 484, 435, 443, 456, 455, 454, 462, 417, 479, 459, 439, 439};
    private static final String CLASS_NAME = LogUrlBuilder.class.getName();
    /**
     * Starts as "" rather than null; both count as empty, so the first getBackupUrl call always
     * encrypts.
     */
    private static String cachedBackupUrl = "";
    private static String cachedBackupUrlSource;
    private static String urlPrefix;

    static {
        // Set once at class load, before any builder runs; the two cache methods compare against
        // it to detect an empty ciphertext.
        urlPrefix = decode(0, 6, 12077);
    }

    // XOR-decodes the slice [start, end) of encodedChars with the given key.
    private static String decode(int i, int i2, int i3) {
        // Length is end minus start, so decode(73, 74, 2715) yields one char; a start past end or
        // past the table throws.
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            // A negative short sign-extends before the XOR, but the char cast keeps only the low
            // 16 bits, so the result matches a 16-bit XOR.
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /**
     * Returns the host that every builder puts in front of its path; when a check throws, the
     * builders produce a URL that starts at the path.
     */
    private static String getHost() {
        String testHost = "";
        try {
            // A failed test-host lookup is ignored and leaves "", which debug mode then returns as
            // the host.
            testHost = TestAreaEnv.getHostTest();
        } catch (Throwable th2) {
        }
        try {
            if (LogManager.isDebugMode()) {
                return testHost;
            }
            // Outside the home region, isHomeRegion chooses between the two AreaEnv hosts;
            // otherwise HostProvider supplies the host.
            if (AppInfo2.isOutsideHomeRegion()) {
                return AppInfo2.isHomeRegion() ? AreaEnv.getIndiaHost() : AreaEnv.getSingaporeHost();
            }
            return HostProvider.getHost();
        } catch (Throwable th) {
            boolean debugMode = LogManager.isDebugMode();
            String tag = decode(6, 16, 7521);
            // Only debug mode logs the throwable and its stack trace; otherwise a fixed message
            // with no details is logged.
            if (debugMode) {
                String valueOf = String.valueOf(th);
                Log.e(tag, decode(16, 32, 10088).concat(valueOf));
                th.printStackTrace();
            } else {
                Log.e(tag, decode(32, 73, 9829));
            }
            return "";
        }
    }

    /**
     * Supplies the session text that getBackupUrl encrypts; a null session gives "", which is
     * still encrypted and cached.
     */
    private static String getAppInfoText(HostUrlConfig.SessionInfo sessionInfo) {
        if (sessionInfo == null) {
            return "";
        }
        return sessionInfo.getClientId();
    }

    private static String getExtraInfoText(HostUrlConfig.ExtraInfo extra) {
        String extraString = "";
        if (extra == null) {
            return "";
        }
        String string1 = extra.getUserId() == null ? "" : extra.getUserId();
        String string2 = extra.getDeviceId() == null ? "" : extra.getDeviceId();
        if (extra.getAccountId() != null) {
            extraString = extra.getAccountId();
        }
        // Null parts become "", so a non-null extra always gives two separators: user "u", device
        // null, account "a" gives u, separator, separator, a; a null extra gives "" with none.
        return string1 + decode(73, 74, 2715) + string2 + decode(73, 74, 2715) + extraString;
    }

    /**
     * Encrypts on the first call, while the cache is still empty, or when str differs from the last
     * encrypted input. Otherwise the cached value is returned.
     */
    private static String getCachedUrl(String str) {
        String cachedUrl2 = str;
        try {
            if (TextUtils.isEmpty(cachedUrl) || !TextUtils.equals(cachedUrlSource, str)) {
                // If encrypt throws, neither field changes, and the catch below returns the plain
                // input.
                cachedUrl = urlPrefix + CipherHexEncryptor.encrypt(decode(74, 98, 9885), str);
                cachedUrlSource = str;
            }
            // A ciphertext of "" leaves cachedUrl equal to urlPrefix, so the plain input is
            // returned instead of a bare prefix.
            if (!TextUtils.isEmpty(cachedUrl) && !urlPrefix.equals(cachedUrl)) {
                cachedUrl2 = cachedUrl;
            }
        } catch (Exception e) {
            if (LogManager.isDebugMode()) {
                e.printStackTrace();
            }
        }
        return cachedUrl2;
    }

    /**
     * Works like getCachedUrl, but uses a different key slice and its own cache pair, so session
     * text and extra-info text never overwrite each other's cache.
     */
    private static String getBackupUrl(String str) {
        String cachedBackupUrl2 = str;
        try {
            if (TextUtils.isEmpty(cachedBackupUrl) || !TextUtils.equals(cachedBackupUrlSource, str)) {
                cachedBackupUrl = urlPrefix + CipherHexEncryptor.encrypt(decode(659, 683, 394), str);
                cachedBackupUrlSource = str;
            }
            if (!TextUtils.isEmpty(cachedBackupUrl) && !urlPrefix.equals(cachedBackupUrl)) {
                cachedBackupUrl2 = cachedBackupUrl;
            }
        } catch (Exception e) {
            if (LogManager.isDebugMode()) {
                e.printStackTrace();
            }
        }
        return cachedBackupUrl2;
    }

    /**
     * Appends openId, the encrypted session text, the encrypted extra text and packageName after
     * the host and path; none of these values is URL-encoded.
     */
    public static String buildBasicUrl(String imei, String openId, HostUrlConfig.SessionInfo sessionInfo, HostUrlConfig.ExtraInfo extraInfo, String packageName) {
        // Puts imei into the path template's placeholder before any query pairs are added.
        String baseUrl = (getHost() + decode(98, 128, 6691)).replace(decode(128, 136, 1637), imei);
        // replaceAll reads its first argument as a regular expression and runs on the whole URL,
        // host included.
        return (new StringBuilder(baseUrl)).append(decode(136, 145, 6969)).append(openId).append(decode(145, 151, 8323)).append(getBackupUrl(getAppInfoText(sessionInfo))).append(decode(151, 159, 6188)).append(getCachedUrl(getExtraInfoText(extraInfo))).append(decode(159, 169, 735)).append(packageName).toString().replaceAll(decode(169, 170, 5821), decode(170, 171, 4509));
    }

    /**
     * Adds the app version, status, deviceId, brand, model, ROM code and name, and OS release to
     * the pairs that buildBasicUrl uses; appId fills the path placeholder.
     */
    public static String buildDetailedUrl(String appId, String logType, String fileName, int status, String errorMsg, String deviceId, HostUrlConfig.SessionInfo sessionInfo, HostUrlConfig.ExtraInfo extraInfo, String packageName) {
        String baseUrl = (getHost() + decode(171, 201, 2871)).replace(decode(201, 209, 6577), appId);
        StringBuilder stringBuilder = (new StringBuilder(baseUrl))
            .append(decode(209, 218, 2310)).append(logType)
            .append(decode(218, 235, 4717)).append(AppInfo2.getVersionName(AppInfo2.getAppContext()))
            .append(decode(235, 264, 442)).append(status)
            .append(decode(264, 273, 7539)).append(deviceId)
            .append(decode(273, 280, 9382)).append(RomInfo2.getBrand())
            .append(decode(280, 287, 2539)).append(Build.MODEL)
            .append(decode(287, 298, 1270)).append(RomInfo2.getRomCode())
            .append(decode(298, 310, 9297)).append(RomInfo2.getRomName())
            .append(decode(310, 326, 7075)).append(Build.VERSION.RELEASE)
            .append(decode(326, 332, 992)).append(getBackupUrl(getAppInfoText(sessionInfo)))
            .append(decode(332, 340, 3266)).append(getCachedUrl(getExtraInfoText(extraInfo)))
            .append(decode(340, 350, 4138)).append(packageName);
        // fileName and errorMsg are optional pairs, added only when they are non-empty and always
        // after packageName.
        if (!TextUtils.isEmpty(fileName)) {
            stringBuilder.append(decode(350, 360, 5621)).append(fileName);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            stringBuilder.append(decode(360, 370, 5239)).append(errorMsg);
        }
        // The replacement runs last, so it also covers the optional fileName and errorMsg pairs.
        return stringBuilder.toString().replaceAll(decode(370, 371, 7406), decode(371, 372, 9466));
    }

    public static String buildSignedUrl(String appId, String logType, String fileName, int status, String errorMsg,
                                        String deviceId, HostUrlConfig.SessionInfo sessionInfo, HostUrlConfig.ExtraInfo extraInfo,
                                        String packageName, String sessionId, String userId, long endTime, String logDir,
                                        String extra, LogCallback callback) {
        String baseUrl = (getHost() + decode(372, 402, 5091)).replace(decode(402, 410, 7539), appId);
        // Each encrypted text is computed once and passed both to the signer and to the URL, so
        // the signature covers the same text that is sent.
        String backupUrl = getBackupUrl(getAppInfoText(sessionInfo));
        String extraInfoText = getCachedUrl(getExtraInfoText(extraInfo));
        // The signer also receives logDir, extra and the callback, which are not themselves
        // appended to the URL.
        String signature = RequestSigner.signRequest(logType, userId, endTime, status, deviceId, backupUrl, extraInfoText, packageName, sessionId, fileName, errorMsg, logDir, extra, callback);
        // Only userId is URL-encoded, with the one-argument URLEncoder.encode, which uses the
        // platform default charset and throws on null.
        StringBuilder stringBuilder = (new StringBuilder(baseUrl))
            .append(decode(410, 422, 6229)).append(logType)
            .append(decode(422, 436, 2152)).append(URLEncoder.encode(userId))
            .append(decode(436, 445, 8591)).append(sessionId)
            .append(decode(445, 449, 8311)).append(endTime)
            .append(decode(449, 455, 6311)).append(signature)
            .append(decode(455, 472, 3106)).append(AppInfo2.getVersionName(AppInfo2.getAppContext()))
            .append(decode(472, 501, 2140)).append(status)
            .append(decode(501, 510, 100)).append(deviceId)
            .append(decode(510, 517, 1868)).append(RomInfo2.getBrand())
            .append(decode(517, 524, 1056)).append(Build.MODEL)
            .append(decode(524, 535, 1684)).append(RomInfo2.getRomCode())
            .append(decode(535, 547, 1671)).append(RomInfo2.getRomName())
            .append(decode(547, 563, 8431)).append(Build.VERSION.RELEASE)
            .append(decode(563, 569, 1385)).append(backupUrl)
            .append(decode(569, 577, 9385)).append(extraInfoText)
            .append(decode(577, 587, 2758)).append(packageName);
        if (!TextUtils.isEmpty(fileName)) {
            stringBuilder.append(decode(587, 597, 8026)).append(fileName);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            stringBuilder.append(decode(597, 607, 9793)).append(errorMsg);
        }
        String finalUrl = stringBuilder.toString();
        // Logs the URL before and after the replacement under the same tag, so callback must not
        // be null.
        callback.log(decode(627, 637, 5203), decode(607, 627, 8260) + String.valueOf(finalUrl));
        // The returned value is the replaced string, not the one logged just above.
        String result = finalUrl.replaceAll(decode(637, 638, 1438), decode(638, 639, 8210));
        callback.log(decode(627, 637, 5203), decode(639, 659, 7702) + String.valueOf(result));
        return result;
    }
}
