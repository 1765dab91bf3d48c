package com.ixtavio.cmn.nt.crypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible local encryption of stored statistics: AES/CBC with a key and IV derived from the
 * key index, Base64 text. null when it fails.
 */
public class EncryptUtils {

    private static Cipher cipher(int mode, int keyIndex) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(("local-store-key-" + keyIndex).getBytes(StandardCharsets.UTF_8));
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        System.arraycopy(digest, 0, key, 0, 16);
        System.arraycopy(digest, 16, iv, 0, 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }

    public static String executeEncryptStringV3(String plain, int keyIndex) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, keyIndex).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String executeDecryptStringV3(String encrypted, int keyIndex) {
        if (encrypted == null) {
            return null;
        }
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, keyIndex).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
