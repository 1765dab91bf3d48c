/*
 * Signs a log-upload request by collecting app, device and user fields into a map and joining them
 * as a key-sorted query string. The bytes that FileHasher.hash returns for the named file are
 * appended to that query, and the whole buffer is run through a javax.crypto Mac keyed with the
 * caller's private key. The result is returned as lowercase hex. Device fields come from AppInfo2,
 * RomInfo2 and Build. The callback logs the query once before and once after signing, and if no
 * hash is available only the query is signed.
 */
package com.oplus.log.device;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.log.LogCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestSigner {

    private static final String TAG = RequestSigner.class.getName();

    /**
     * userKey and userToken must be non-null because replace is called on them; fileName and
     * invalidType are added only when non-empty.
     */
    public static String signRequest(String appKey, String appSecret, long timestamp, int combination, String romName,
                                     String userKey, String userToken, String did, String nameKey, String fileName,
                                     String invalidType, String pathName, String privateKey, LogCallback callback) {
        // HashMap order is irrelevant because buildQuery sorts the keys before joining.
        Map<String, String> params = new HashMap<>();
        params.put(decodeString(0, 10, 7988), appKey);
        params.put(decodeString(10, 22, 2111), appSecret);
        params.put(decodeString(22, 24, 3475), String.valueOf(timestamp));
        params.put(decodeString(24, 39, 9500), AppInfo2.getVersionName(AppInfo2.getAppContext()));
        params.put(decodeString(39, 54, 5951), decodeString(54, 55, 4006));
        params.put(decodeString(55, 64, 9884), String.valueOf(combination));
        params.put(decodeString(64, 71, 8219), romName);
        params.put(decodeString(71, 76, 2167), RomInfo2.getBrand());
        params.put(decodeString(76, 81, 4166), Build.MODEL);
        params.put(decodeString(81, 90, 7014), RomInfo2.getRomCode());
        params.put(decodeString(90, 100, 5985), RomInfo2.getRomName());
        params.put(decodeString(100, 114, 3781), Build.VERSION.RELEASE);
        // Every occurrence of target in userKey and userToken becomes replacement before signing,
        // so the signed values can differ from the raw ones.
        String replacement = decodeString(114, 115, 6724);
        String target = decodeString(115, 118, 8086);
        params.put(decodeString(118, 122, 6063), userKey.replace(target, replacement));
        params.put(decodeString(122, 128, 1280), userToken.replace(target, replacement));
        params.put(decodeString(128, 136, 3613), did);
        params.put(decodeString(136, 143, 698), nameKey);
        if (!TextUtils.isEmpty(fileName)) {
            params.put(decodeString(143, 151, 4891), fileName);
        }
        if (!TextUtils.isEmpty(invalidType)) {
            params.put(decodeString(151, 159, 4136), invalidType);
        }

        // Built even when fileName is empty, in which case the path ends with the separator.
        String fileURI = pathName + File.separator + fileName;
        String query = buildQuery(params);
        String separator = decodeString(172, 177, 1240);
        String logTag = decodeString(177, 187, 5207);
        callback.log(logTag, decodeString(159, 172, 2976) + query + separator + fileURI);
        // replaceAll treats its first argument as a regular expression; it runs after the first
        // log, so the callback sees the unreplaced query first.
        query = query.replaceAll(decodeString(187, 188, 2021), decodeString(188, 189, 4856));

        // getBytes uses the platform default charset, so non-ASCII values encode as the device
        // default dictates.
        byte[] queryData = query.getBytes();
        byte[] fileData = FileHasher.read(fileURI);
        byte[] fileHash = FileHasher.hash(fileData);
        byte[] requestData;
        // A null hash means no file digest is available, so the signature covers only the query
        // bytes.
        if (fileHash == null) {
            Log.e(decodeString(189, 202, 7578), decodeString(202, 222, 945));
            requestData = queryData;
        } else {
            // The query comes first and the hash follows; with a 40-byte query and an n-byte hash,
            // the hash starts at offset 40 in a buffer of 40 + n bytes.
            byte[] data = new byte[queryData.length + fileHash.length];
            System.arraycopy(queryData, 0, data, 0, queryData.length);
            System.arraycopy(fileHash, 0, data, queryData.length, fileHash.length);
            requestData = data;
        }

        String signature = computeMac(requestData, privateKey);
        callback.log(logTag, decodeString(222, 235, 6613) + query + separator + fileURI
                + decodeString(235, 243, 283) + signature);

        return signature;
    }

    /** 按键排序拼接参数. */
    private static String buildQuery(Map<String, String> param) {
        // Each entry is written as key, a one-char separator, value and a one-char delimiter, with
        // keys in case-sensitive ascending order. A null value is appended as the text "null".
        StringBuilder sb = new StringBuilder();
        Set<String> keysSet = param.keySet();

        List<String> keyList = new ArrayList<>(keysSet);
        Collections.sort(keyList);

        for (String key : keyList) {
            sb.append(key).append(decodeString(243, 244, 5356)).append(param.get(key))
                    .append(decodeString(244, 245, 89));
        }

        String query = sb.toString();
        // Drops the trailing delimiter; an empty map would make this substring(0, -1) throw, but
        // signRequest always adds fixed keys.
        return query.substring(0, query.length() - 1);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // A byte below 16 gets a one-char pad before its single digit, so every byte
            // contributes exactly two chars.
            if ((bytes[i] & 0xff) < 16) {
                ret.append(decodeString(245, 246, 3610));
            }
            // Masking with 0xff makes the byte unsigned, e.g. -1 becomes 255 and prints as "ff".
            ret.append(Long.toString(bytes[i] & 0xff, 16));
        }
        return ret.toString();
    }

    private static String computeMac(byte[] requestData, String secretKey) {
        try {
            Mac mac = Mac.getInstance(decodeString(246, 254, 8576));
            // The key takes its algorithm from the Mac itself, so the two always agree; the key
            // bytes use a decoded charset name.
            SecretKeySpec signingKey = new SecretKeySpec(secretKey.getBytes(decodeString(254, 259, 3115)),
                    mac.getAlgorithm());
            mac.init(signingKey);
            byte[] rawMac = mac.doFinal(requestData);

            return toHex(rawMac);
        } catch (Exception e) {
            // Any failure, such as an unknown algorithm, a bad charset or an invalid key, becomes
            // unchecked, so signRequest throws rather than returning null.
            throw new RuntimeException(decodeString(259, 281, 7371), e);
        }
    }

    private static short[] encodedStrings = {8007, 8004, 8017, 8023, 8029, 8018, 8029, 8023, 8061, 8016, 2125, 2138, 2127, 2128,
            2125, 2123, 2157, 2138, 2142, 2124, 2128, 2129, 3559, 3552, 9598, 9577, 9583, 9589, 9586, 9593, 9583, 9583,
            9546, 9593, 9582, 9583, 9589, 9587, 9586, 5967, 5965, 5968, 5963, 5968, 5980, 5968, 5971, 5993, 5978, 5965,
            5964, 5974, 5968, 5969, 3989, 9977, 9966, 9966, 9971, 9966, 9951, 9971, 9976, 9977, 8296, 8302, 8313, 8271,
            8290, 8299, 8318, 2069, 2053, 2070, 2073, 2067, 4139, 4137, 4130, 4131, 4138, 6921, 6933, 6960, 6915, 6932,
            6933, 6927, 6921, 6920, 5907, 5902, 5900, 5943, 5892, 5907, 5906, 5896, 5902, 5903, 3748, 3755, 3745, 3767,
            3754, 3756, 3745, 3731, 3744, 3767, 3766, 3756, 3754, 3755, 6759, 8115, 8100, 8101, 6086, 6082, 6090, 6086,
            1391, 1392, 1381, 1390, 1353, 1380, 3689, 3695, 3708, 3710, 3704, 3661, 3702, 3706, 714, 712, 725, 733, 712,
            731, 727, 4989, 4978, 4983, 4990, 4949, 4986, 4982, 4990, 4173, 4186, 4186, 4167, 4186, 4197, 4187, 4175,
            28894, 24493, 32447, 27056, 29146, 25500, 27999, 26818, 23021, 22626, 28368, 2970, 2944, 1197, 1194, 1204,
            1250, 1272, 5145, 5170, 5174, 5157, 5135, 5242, 5151, 5147, 5176, 5168, 1989, 4775, 7625, 7679, 7673, 7663,
            7656, 7667, 7662, 7651, 7631, 7662, 7667, 7670, 7657, 989, 990, 982, 913, 971, 984, 961, 913, 983, 984, 989,
            980, 913, 984, 962, 913, 991, 964, 989, 989, 25259, 19928, 27850, 31685, 25519, 29161, 32554, 31415, 19931,
            18967, 31909, 6639, 6645, 273, 315, 360, 370, 380, 373, 289, 315, 5329, 127, 3626, 8648, 8685, 8673, 8675,
            8659, 8648, 8641, 8625, 3198, 3199, 3181, 3078, 3091, 7299, 7302, 7306, 7304, 7398, 7320, 7299, 7306, 7418,
            7403, 7342, 7333, 7336, 7332, 7343, 7342, 7403, 7342, 7353, 7353, 7332, 7353};

    /** 解码混淆字符串. */
    private static String decodeString(int start, int end, int key) {
        // Same XOR scheme as the other classes, but read from this class's own table.
        char[] decodeChars = new char[end - start];
        for (int index = 0; index < (end - start); index++) {
            decodeChars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(decodeChars);
    }
}
