/*
 * Builds random hex tokens and keys, and wraps strings and JSON in an envelope handled by
 * Encryptor. encryptString puts a one-char marker, a 32-char token and a 16-char key in front of
 * the Encryptor output, and passes Encryptor the token with its halves swapped. decryptString
 * slices the same fixed widths back out. encryptJson stores the envelope under decoded keys with
 * mode 3, or the plain JSON text with mode 0.
 */
package com.bykv.vk.cache.utils;

import android.text.TextUtils;

import java.security.SecureRandom;

import org.json.JSONObject;

import com.bykv.vk.cache.crypto.Encryptor;

public class TokenUtils {
    /**
     * 随机生成32位16进制字符串，失败时返回null
     */
    public static String randomToken(){
        // 16 random bytes become 32 hex characters through DigestUtils.toHex; the length check
        // turns any other result into null.
        String result = TokenUtils.randomHex(16);
        if (result != null && result.length() == 32) {
            return result;
        }
        return null;
    }

    /**
     * 随机生成16位16进制字符串，失败时返回null
     */
    public static String randomKey(){
        String result = TokenUtils.randomHex(8);
        if (result != null && result.length() == 16) {
            return result;
        }
        return null;
    }

    /**
     * 随机生成一个16进制字符串
     */
    public static String randomHex(int length) {
        // Creates a new SecureRandom on each call; each byte yields two hex chars, so length n
        // gives a string of 2n characters.
        SecureRandom random = new SecureRandom();
        try {
            byte bytes[] = new byte[length];
            random.nextBytes(bytes);
            return DigestUtils.toHex(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 交换字符串
     */
    public static String swapHalves(String value, int size) {
        // Returns null unless the length matches exactly; for example, swapHalves("abcd", 4) has
        // half 2 and returns "cdab".
        if (value == null || value.length() != size) return null;
        int half = size >> 1;
        return value.substring(half, size) + value.substring(0, half);
    }

    /**
     * 格式："3" + token(32位) + key(16位) + 密文
     */
    public static String encryptString(String str) {
        if (TextUtils.isEmpty(str)) return str;
        String token = TokenUtils.randomToken();
        String headEncode = TokenUtils.swapHalves(token, 32);
        String key = TokenUtils.randomKey();
        // swapHalves returns null for a null token, which skips Encryptor here.
        String encode = (headEncode == null || key == null)? null : Encryptor.encrypt(str, key, headEncode);
        // Offsets that decryptString relies on: index 0 is the marker, 1 to 32 the token, 33 to 48
        // the key, and 49 onward the ciphertext.
        return "3" + token + key + encode;
    }

    public static String decryptString(String msg) {
        if (TextUtils.isEmpty(msg)) return msg;
        // A string shorter than 49 characters cannot hold a full header, so it is returned
        // unchanged; the leading marker character is not checked.
        if (msg.length() < (1 + 32 + 16)) {
            return msg;
        }
        String token = msg.substring(1, 1 + 32);
        String headEncode = TokenUtils.swapHalves(token, 32);
        String key = msg.substring(1 + 32, 1 + 32 + 16);
        return (key == null || headEncode == null)? msg : Encryptor.decrypt(msg.substring(1 + 32 + 16), key, headEncode);
    }

    private static short[] encodedChars = {4617, 4627, 4634, 4610, 4623, 4632, 1072, 1080, 1070, 1070, 1084, 1082, 1080};

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < (end - start); i++) {
            chars[i] = (char) (TokenUtils.encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }

    public static JSONObject encryptJson(JSONObject json) {
        // The field names for the mode number and the payload are decoded from the table.
        String modeKey = TokenUtils.decode(0, 6, 4714);
        String payloadKey = TokenUtils.decode(6, 13, 1117);

        JSONObject result = new JSONObject();
        if (json == null) {
            return result;
        }
        try {
            String encodeData = TokenUtils.encryptString(json.toString());
            // An empty result from encryptString falls back to the plain JSON text with mode 0,
            // and any Throwable takes the same fallback in the catch.
            if (!TextUtils.isEmpty(encodeData)) {
                result.put(payloadKey, encodeData);
                result.put(modeKey, 3);
            }else {
                result.put(payloadKey, json.toString());
                result.put(modeKey, 0);
            }
        } catch (Throwable e) {
            try {
                result.put(payloadKey, json.toString());
                result.put(modeKey, 0);
            } catch (Throwable e2) {
                LogUtils.logVerbose(e2.getMessage());
            }
        }
        return result;
    }

}
