/*
 * Converts plugin-download JSON into PluginDownloadBean objects, builds a query URL that carries
 * host-app and device parameters, and turns the installed plugins into a JSON array. All JSON
 * keys, the default host and the URL separators come from decode, which reads character ranges of
 * the shared buffer array. The methods do not call each other except through decode, pluginToJson
 * and appendParam, and no state changes between calls.
 */
package com.bytedance.pangle.download;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.ZeusParam;
import com.bytedance.pangle.ZeusParamHolder;
import com.bytedance.pangle.helper.AbiUtils;
import com.bytedance.pangle.plugin.Plugin;
import com.bytedance.pangle.plugin.PluginManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PluginDownloadUtils {

    // Decodes the XOR-masked characters buffer[start, end) with the given key.
    private static String decode(int start, int key, int end) {
        // The result has end - start characters, so a call such as decode(0, 1449, 11) yields an
        // 11-character string. The ranges used by the calls in this class lie end to end from 0 to
        // 381 without overlap.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // Each character is the buffer element XORed with the key and narrowed to char, so the
            // same element decodes differently under a different key.
            chars[index] = (char)(buffer[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Every decode call reads from this array with its own key, so editing any element changes the
     * string of the range it falls in.
     */
    private static short[] buffer = {1497, 1480, 1482, 1474, 1480, 1486, 1484, 1479, 1480, 1476, 1484, 2097, 2082, 2101, 2100, 2094, 2088, 2089, 2084, 2088, 2083, 2082, 6764, 6763, 6773, 6052, 6061, 6140, 602, 615, 625, 624, 615, 3112, 3105, 3105, 3115, 3118, 3113, 3106, 4296, 4319, 4300, 4319, 4296, 4302, 4768, 4798, 4785, 4798, 4792, 4793, 4795, 4782, 8106, 8101, 8096, 8108, 8103, 8125, 8127, 8108, 8123, 8122, 8096, 8102, 8103, 8086, 8100, 8096, 8103, 9305, 9302, 9299, 9311, 9300, 9294, 9292, 9311, 9288, 9289, 9299, 9301, 9300, 9317, 9303, 9307, 9282, 4873, 4866, 4890, 4867, 4865, 4866, 4876, 4873, 4914, 4889, 4884, 4893, 4872, 7717, 7718, 7716, 7724, 7730, 7735, 7704, 7730, 7733, 7723, 7732, 9066, 9078, 9078, 9074, 9073, 9016, 9005, 9005, 9074, 9070, 9079, 9061, 9067, 9068, 9007, 9074, 9059, 9078, 9057, 9066, 9007, 9059, 9074, 9067, 9004, 9056, 9083, 9078, 9063, 9062, 9059, 9068, 9057, 9063, 9004, 9057, 9069, 9071, 9005, 9059, 9074, 9067, 9005, 9074, 9070, 9079, 9061, 9067, 9068, 9005, 9057, 9069, 9068, 9060, 9067, 9061, 9005, 9076, 9008, 9005, 3190, 3489, 3488, 3507, 3500, 3494, 3488, 3482, 3500, 3489, 8481, 8483, 9876, 9887, 9878, 9881, 9881, 9874, 9883, 453, 461, 448, 2603, 2618, 2618, 2581, 2596, 2603, 2599, 2607, 5417, 5434, 5421, 5420, 5430, 5424, 5425, 5376, 5436, 5424, 5435, 5434, 5207, 5202, 5190, 5187, 5206, 5191, 5245, 5204, 5191, 5200, 5201, 5195, 5197, 5196, 5245, 5185, 5197, 5190, 5191, 283, 264, 287, 286, 260, 258, 259, 306, 259, 268, 256, 264, 333, 332, 351, 320, 330, 332, 374, 345, 325, 328, 349, 335, 326, 347, 324, 7636, 7643, 7633, 7623, 7642, 7644, 7633, 4160, 4183, 4161, 4189, 4190, 4167, 4166, 4187, 4189, 4188, 8490, 8510, 8487, 6668, 6669, 6686, 6657, 6667, 6669, 6711, 6684, 6673, 6680, 6669, 5986, 5987, 6000, 5999, 5989, 5987, 5977, 5988, 6004, 5991, 5992, 5986, 342, 347, 340, 349, 335, 347, 349, 351, 1620, 1608, 1636, 1626, 1611, 1618, 3248, 3244, 3200, 3241, 3258, 3245, 3244, 3254, 3248, 3249, 8227, 8228, 8248, 8255, 8212, 8234, 8233, 8226, 7439, 7432, 2578, 2563, 2561, 2569, 2563, 2565, 2567, 2572, 2563, 2575, 2567, 1142, 1125, 1138, 1139, 1129, 1135, 1134, 1123, 1135, 1124, 1125, 7159, 7163, 7138, 7148, 7167, 7144, 7145, 7155, 7157, 7156, 3651, 3655, 3648, 3672, 3659, 3676, 3677, 3655, 3649, 3648, 5154, 6960};

    /**
     * The opt getters never throw on a missing key, so an absent field falls back to empty string,
     * 0 or false. The exceptions are the Wi-Fi-only flag, which defaults to true, the minimum
     * client version, which defaults to 0, and the maximum client version, which defaults to
     * Integer.MAX_VALUE. Only a backup-list element that getString cannot read makes this method
     * throw JSONException.
     */
    static PluginDownloadBean parseDownloadBean(@NonNull JSONObject data) throws JSONException {
        PluginDownloadBean bean = new PluginDownloadBean();
        bean.mPackageName = data.optString(decode(0, 1449, 11));
        bean.mVersionCode = data.optInt(decode(11, 2119, 22));
        bean.mUrl = data.optString(decode(22, 6681, 25));
        bean.mMd5 = data.optString(decode(25, 6089, 28));
        bean.mOrder = data.optInt(decode(28, 533, 33));
        bean.isOffline = data.optBoolean(decode(33, 3143, 40));
        bean.isRevert = data.optBoolean(decode(40, 4282, 46));
        bean.isWifiOnly = data.optBoolean(decode(46, 4823, 54), true);
        bean.mClientVersionMin = data.optInt(decode(54, 8137, 71), 0);
        bean.mClientVersionMax = data.optInt(decode(71, 9274, 88), Integer.MAX_VALUE);
        int downType = data.optInt(decode(88, 4973, 101), 0);
        // Download type 2 is folded into 1, and any other value is kept as is. For example, 0
        // stays 0 and 3 stays 3.
        bean.mDownloadType = downType == 2 ? 1 : downType;
        // An explicit maximum of 0 is treated like a missing one, so the range has no upper bound.
        if (bean.mClientVersionMax == 0) {
            bean.mClientVersionMax = Integer.MAX_VALUE;
        }
        // The backup list is always non-null. It stays empty when the array is absent or has no
        // elements.
        bean.mBackupUrlList = new LinkedList<>();
        JSONArray backupArray = data.optJSONArray(decode(101, 7751, 112));
        if (backupArray != null && backupArray.length() > 0) {
            for (int i = 0; i < backupArray.length(); i++) {
                bean.mBackupUrlList.add(backupArray.getString(i));
            }
        }
        return bean;
    }

    /**
     * Starts from the configured host, or from the decoded default when the host is null or empty.
     * It then adds one decoded separator and calls appendParam in a fixed order, which gives the
     * order of parameters in the URL.
     */
    static String buildRequestUrl() {
        ZeusParam config = ZeusParamHolder.getInstance().zeusParam;
        String baseUrl = config.getHost();
        StringBuilder builder = new StringBuilder(TextUtils.isEmpty(baseUrl) ? decode(112, 8962, 172) : baseUrl);
        builder.append(decode(172, 3145, 173));
        String did = config.getDid().get();
        appendParam(builder, decode(173, 3525, 182), did);
        String ssid = WifiUtils.getSsid(Zeus.getAppApplication());
        appendParam(builder, decode(182, 8512, 184), ssid);
        String channel = config.getChannel();
        appendParam(builder, decode(184, 9975, 191), channel);
        String appId = String.valueOf(config.getAppId());
        appendParam(builder, decode(191, 420, 194), appId);
        String appName = config.getAppName();
        appendParam(builder, decode(194, 2634, 202), appName);
        String fullVersionCode = String.valueOf(config.getHostVersionCode());
        appendParam(builder, decode(202, 5471, 214), fullVersionCode);
        // The same host version code is sent under two different keys.
        String shortVersionCode = String.valueOf(config.getHostVersionCode());
        appendParam(builder, decode(214, 5154, 233), shortVersionCode);
        String versionName = config.getHostVersionName();
        appendParam(builder, decode(233, 365, 245), versionName);
        // Both the key and the value of this parameter are decoded constants, so it never depends
        // on the device.
        appendParam(builder, decode(245, 297, 260), decode(260, 7605, 267));
        String connType = NetworkUtils.getConnectionType(Zeus.getAppApplication());
        // The connection type is only sent when it is non-empty. Likewise, the MCC/MNC is only
        // sent when it is positive, so 0 or a negative result omits that parameter.
        if (!TextUtils.isEmpty(connType)) {
            appendParam(builder, decode(267, 4146, 277), connType);
        }

        int mccMnc = NetworkUtils.getMccMnc(Zeus.getAppApplication());
        if (mccMnc > 0) {
            String mnc = String.valueOf(mccMnc);
            appendParam(builder, decode(277, 8526, 280), mnc);
        }

        String mobileName = Build.MODEL;
        appendParam(builder, decode(280, 6760, 291), mobileName);
        String manufacturer = Build.BRAND;
        appendParam(builder, decode(291, 5894, 303), manufacturer);
        String lang = Locale.getDefault().getLanguage();
        appendParam(builder, decode(303, 314, 311), lang);
        String sdk = String.valueOf(Build.VERSION.SDK_INT);
        appendParam(builder, decode(311, 1595, 317), sdk);
        try {
            String version = Build.VERSION.RELEASE;
            // A release string longer than 10 characters is cut to its first 10. For example, a
            // 12-character value keeps characters 0 through 9. Any exception here drops only this
            // parameter and leaves the rest of the URL intact.
            if (version != null && version.length() > 10) {
                version = version.substring(0, 10);
            }
            appendParam(builder, decode(317, 3295, 327), version);
        } catch (Exception ignored) {
        }

        String abi = AbiUtils.getAbi();
        appendParam(builder, decode(327, 8267, 335), abi);
        // The timestamp is in milliseconds and is always the last parameter.
        String ts = String.valueOf(System.currentTimeMillis());
        appendParam(builder, decode(335, 7547, 337), ts);
        // Removes the trailing separator that appendParam wrote after the timestamp. This is only
        // correct because at least one appendParam call always runs before this line.
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * putOpt skips null values, so a null package name, version or version bound leaves its key
     * out instead of storing a JSON null.
     */
    @NonNull
    static JSONObject pluginToJson(@NonNull Plugin plugin) throws JSONException {
        JSONObject holder = new JSONObject();
        String packageName = plugin.mPkgName;
        holder.putOpt(decode(337, 2658, 348), packageName);
        Integer versionCode = plugin.getVersion();
        holder.putOpt(decode(348, 1024, 359), versionCode);
        Integer maxCode = plugin.mMaxVersionCode;
        holder.putOpt(decode(359, 7066, 369), maxCode);
        Integer minCode = plugin.mMinVersionCode;
        holder.putOpt(decode(369, 3630, 379), minCode);
        return holder;
    }

    /**
     * Writes the key, a one-character decoded separator, the value and a second one-character
     * separator. That trailing separator is what buildRequestUrl strips after the last parameter.
     */
    private static void appendParam(StringBuilder builder, String key, String value) {
        builder.append(key);
        // Values are URL-encoded, and a null value is written as the text "null".
        builder.append(decode(379, 5151, 380));
        try {
            builder.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this raw, unencoded fallback is
            // not reached in practice.
            builder.append(value);
        }
        builder.append(decode(380, 6934, 381));
    }

    /**
     * Returns null when the plugin list is null or empty. Null entries are skipped, and an entry
     * whose conversion throws is printed and skipped, so the array can be shorter than the list or
     * even empty.
     */
    @Nullable
    static JSONArray getPluginsAsJson() {
        List<Plugin> plugins = PluginManager.getInstance().getPlugins();
        if (plugins != null && !plugins.isEmpty()) {
            JSONArray localJosn = new JSONArray();
            for (Plugin plugin : plugins) {
                if (plugin != null) {
                    try {
                        localJosn.put(pluginToJson(plugin));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return localJosn;
        }

        return null;
    }
}
