/*
 * Static helpers that add a tracking value to URLs and parameter maps, plus a reader for a local
 * text file. The gate for the tracking helpers is isEnabled, which requires the LogUtils switch
 * and two GlobalConfig switches to all be on. appendTrackingParam and addTrackingParams both read
 * the same GlobalConfig tracking value and skip it when it is empty. The query parameter name used
 * by appendTrackingParam comes from getDecodedKey, which Base64-decodes an encoded literal and
 * caches the result in decodedKey.
 */
package com.bykv.vk.openvk.core.device;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bykv.vk.openvk.core.GlobalConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Map;

/**
 * TrackingUrls - URL 参数注入工具类
 *
 * <p>包含本地文件读取、URL 字符串替换、映射参数注入、Base64 参数名解码等工具方法。</p>
 */
public class TrackingUrls {

    private static short[] encodedStrings = {2322, 2334, 2332, 2399, 2308, 2335, 2328, 2334, 2335, 2350, 2309, 2324, 2306, 2309,
            2399, 2309, 2334, 2308, 2309, 2328, 2320, 2334, 5977, 5980, 5961, 5980, 5906, 5977, 5980, 5961, 5980, 5906,
            6317, 6118, 6138, 6138, 6142, 6141, 6068, 6049, 6049, 6142, 6127, 6112, 6121, 6113, 6114, 6119, 6112, 6048,
            6141, 6112, 6141, 6141, 6122, 6117, 6048, 6125, 6113, 6115, 108, 112, 112, 116, 119, 62, 43, 43, 109, 119,
            42, 119, 106, 119, 119, 96, 111, 42, 103, 107, 105, 9200, 9196, 9196, 9192, 9195, 9122, 9143, 9143, 9192,
            9209, 9206, 9215, 9207, 9204, 9201, 9206, 9129, 9134, 9142, 9195, 9206, 9195, 9195, 9212, 9203, 9142, 9211,
            9207, 9205, 772, 792, 792, 796, 799, 854, 835, 835, 781, 796, 773, 833, 781, 783, 783, 777, 799, 799, 834,
            796, 781, 770, 779, 771, 768, 773, 770, 833, 799, 776, 775, 833, 792, 771, 793, 792, 773, 781, 771, 834,
            783, 771, 769, 974, 923, 983, 966, 966, 923, 991, 978, 5201, 5204, 5204, 5205, 5205, 5206, 5205, 478, 395,
            450, 451, 464, 463, 453, 451, 395, 463, 450, 2580, 2569, 2584, 2684, 2607, 2585, 2560, 2594, 2582, 2684,
            2594, 2597, 5415, 5398, 5376, 5383, 5435, 5398, 5407, 5379, 5398, 5377, 5414, 5383, 5402, 5407, 5376, 593,
            638, 617, 596, 639, 639, 610, 601, 628, 557, 4830, 4822, 4827, 3066, 3071, 3071, 3070, 3070, 3069, 3070};

    /**
     * 解码字符串：从 encodedStrings 数组中提取 XOR 编码的字符串
     *
     * @param fromIndex 起始索引
     * @param toIndex   结束索引
     * @param xorKey    XOR 解码密钥
     * @return 解码后的字符串
     */
    private static String decodeString(int fromIndex, int toIndex, int xorKey) {
        // Each output character is the array element XOR-ed with xorKey, so the result has toIndex
        // - fromIndex characters.
        char[] chars = new char[toIndex - fromIndex];
        for (int i = 0; i < toIndex - fromIndex; ++i) {
            chars[i] = (char) (encodedStrings[fromIndex + i] ^ xorKey);
        }
        return new String(chars);
    }

    /**
     * 从本地文件读取内容（逐行拼接，不含换行）
     *
     * @param fileName 文件名
     * @return 文件内容，文件不存在时返回 null，读取出错时返回已读到的内容
     */
    public static String readConfigFile(String fileName) {
        StringBuilder sb = new StringBuilder();
        FileReader fileReader = null;
        BufferedReader br = null;
        try {
            String baseDir = decodeString(0, 22, 2417);
            // The path is three decoded segments followed by fileName, with no check that fileName
            // contains no separators of its own.
            File configFile = new File(decodeString(22, 32, 5949) + baseDir + decodeString(32, 33, 6274) + fileName);

            if (!configFile.exists()) {
                return null;
            }

            fileReader = new FileReader(configFile);
            br = new BufferedReader(fileReader);
            String readLine;
            while ((readLine = br.readLine()) != null) {
                // Lines are appended without separators, so a file containing the two lines "ab"
                // and "cd" is returned as "abcd".
                sb.append(readLine);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning from the catch still runs the finally block, so both readers are closed
            // before the partial text is returned.
            return sb.toString();
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Throwable ignored) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return sb.toString();
    }

    /**
     * 替换 URL 中第一个命中的字符串
     *
     * <p>按固定顺序依次匹配四个候选字符串，只替换第一个命中的。</p>
     *
     * @param urlTemplate 原始 URL
     * @param deviceId     替换值
     * @return 替换后的 URL
     */
    public static String replacePlaceholder(String urlTemplate, String deviceId) {
        String result;
        // A null urlTemplate throws NullPointerException here. Only the first candidate found is
        // used, but String.replace swaps out every occurrence of that candidate, not only the
        // first one.
        String firstTarget = decodeString(33, 60, 6030);
        if (urlTemplate.contains(firstTarget)) {
            result = urlTemplate.replace(firstTarget, deviceId);
            return result;
        }
        String secondTarget = decodeString(60, 81, 4);
        if (urlTemplate.contains(secondTarget)) {
            result = urlTemplate.replace(secondTarget, deviceId);
            return result;
        }
        String thirdTarget = decodeString(81, 110, 9112);
        if (urlTemplate.contains(thirdTarget)) {
            result = urlTemplate.replace(thirdTarget, deviceId);
            return result;
        }
        String fourthTarget = decodeString(110, 153, 876);
        if (urlTemplate.contains(fourthTarget)) {
            result = urlTemplate.replace(fourthTarget, deviceId);
            return result;
        }
        // When none of the four candidates is present the input is returned unchanged, and
        // deviceId is never read.
        return urlTemplate;
    }

    /**
     * 向映射参数 map 中添加追踪参数（功能未启用时不做任何事）
     *
     * @param map 映射参数 map
     */
    public static void addTrackingParams(Map<String, String> map) {
        // map is only touched when the feature is enabled, so a null map causes a
        // NullPointerException only in that case.
        if (!isEnabled()) {
            return;
        }

        // 固定参数
        map.put(decodeString(153, 161, 950), decodeString(161, 168, 5220));

        // 追踪值非空时追加
        String tracking = GlobalConfig.getInstance().getTrackingValue();
        if (!TextUtils.isEmpty(tracking)) {
            map.put(decodeString(168, 179, 422), tracking);
        }
    }

    /**
     * 判断 URL 参数追踪功能是否启用
     *
     * <p>条件：日志开关开启，且全局配置中的两个追踪开关均为 true</p>
     *
     * @return 功能是否启用
     */
    public static boolean isEnabled() {
        // All three switches must be on; the checks short-circuit, so GlobalConfig is not
        // consulted when logging is off.
        if (!com.bykv.vk.cache.utils.LogUtils.isEnabled()) {
            return false;
        }
        return GlobalConfig.getInstance().isTrackingSwitchOn()
                && GlobalConfig.getInstance().isTrackingParamEnabled();
    }

    /**
     * 获取解码后的参数名（缓存解码结果）
     *
     * <p>Base64 解码 → new String，缓存到字段中。</p>
     *
     * @return 解码后的参数名
     */
    public static String getDecodedKey() {
        // Cached after the first successful call; if decoding yields an empty string the check
        // fails again and decoding repeats on every call.
        if (TextUtils.isEmpty(decodedKey)) {
            String encoded = decodeString(179, 191, 2638);
            // Flag 0 is Base64.DEFAULT, and new String uses the platform default charset to turn
            // the bytes into text.
            byte[] decodedBytes = Base64.decode(encoded, 0);
            decodedKey = new String(decodedBytes);
        }
        return decodedKey;
    }

    /**
     * URL 参数注入方法
     *
     * <p>功能未启用或追踪值为空时直接返回原 url。</p>
     *
     * @param url 原始 URL
     * @return 添加参数后的 URL
     */
    public static String appendTrackingParam(String url) {
        try {
            if (!isEnabled()) {
                return url;
            }

            // 从 GlobalConfig 获取追踪值
            String tracking = GlobalConfig.getInstance().getTrackingValue();
            if (TextUtils.isEmpty(tracking)) {
                return url;
            }

            Log.d(decodeString(191, 206, 5491), decodeString(206, 216, 528) + tracking);

            // Uri.Builder appends the two parameters after any existing query parameters and
            // encodes their names and values.
            Uri parsed = Uri.parse(url);
            Uri.Builder builder = parsed.buildUpon();

            // 添加 getDecodedKey() 参数名的追踪参数
            builder.appendQueryParameter(getDecodedKey(), tracking);
            // 追加固定参数
            builder.appendQueryParameter(decodeString(216, 219, 4799), decodeString(219, 226, 3023));

            // Any failure, including a null url reaching Uri.parse, falls into the catch and
            // returns the url as it was passed in.
            return builder.toString();
        } catch (Throwable ignored) {
            // 失败时返回原始 URL
            return url;
        }
    }

    /** 缓存的解码参数名，懒初始化 */
    private static String decodedKey;

}
