package com.bykv.vk.cache.crypto;

import android.util.Base64;

import com.bykv.vk.cache.utils.TokenUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with the 32-character head as key and the 16-character key as IV; text in, Base64 out.
 */
public class Encryptor {
    private static Cipher cipher(int mode, String key, String head) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(head.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(key.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    public static String encrypt(String text, String key, String head) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key, head).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** Bytes in; out the 16-character IV made for this call, then the Base64 text, with the 32-character key. */
    public static String encrypt(byte[] data, String key) {
        String iv = TokenUtils.randomKey();
        if (data == null || key == null || iv == null) {
            return null;
        }
        try {
            return iv + Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, iv, key).doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String text, String key, String head) {
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key, head).doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
