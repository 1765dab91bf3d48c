// Stand-in: the SDK's native payload encryptor (a native library, not in the project): AES-128/CBC with a
// key of this stand-in's own and a random IV put before the ciphertext; null on failure.
package com.bytedance.frameworks.encryptor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptorUtil {
    private static final byte[] KEY = key();

    private EncryptorUtil() {
    }

    private static byte[] key() {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest("local-encryptor".getBytes(StandardCharsets.UTF_8));
            return Arrays.copyOf(hash, 16);
        } catch (Exception e) {
            return new byte[16];
        }
    }

    public static byte[] encrypt(byte[] data, int length) {
        if (data == null || length <= 0 || length > data.length) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data, 0, length);
            byte[] out = new byte[16 + body.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(body, 0, out, 16, body.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    /** Undoes encrypt (for a server stand-in reading the payload). */
    public static byte[] decrypt(byte[] data) {
        if (data == null || data.length < 32) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(data, 0, 16));
            return cipher.doFinal(data, 16, data.length - 16);
        } catch (Exception e) {
            return null;
        }
    }
}
