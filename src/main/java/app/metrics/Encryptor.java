package app.metrics;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds upload envelopes (plain, or AES with a key derived from the app key) and holds the
 * device's random hex seed.
 */
public class Encryptor {

    private static final String SEED_KEY = "device_seed";

    /** The persisted 32-char hex seed, made on first use. */
    public static synchronized String load(Context context) {
        SharedPreferences prefs = SharedPrefs.getPrefs(context);
        String seed = prefs.getString(SEED_KEY, null);
        if (seed == null || seed.length() < 32) {
            byte[] random = new byte[16];
            new SecureRandom().nextBytes(random);
            StringBuilder hex = new StringBuilder();
            for (byte b : random) {
                hex.append(String.format("%02x", b & 0xff));
            }
            seed = hex.toString();
            prefs.edit().putString(SEED_KEY, seed).commit();
        }
        return seed;
    }

    public static EncryptedData encrypt(Context context, String appkey, byte[] bytes) {
        return new EncryptedData(appkey, false, bytes);
    }

    public static EncryptedData encryptSecure(Context context, String appkey, byte[] bytes) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(appkey));
            return new EncryptedData(appkey, true, cipher.doFinal(bytes));
        } catch (Exception e) {
            Logger.error("encrypt failed", e);
            return encrypt(context, appkey, bytes);
        }
    }

    /** AES-128 key: the md5 of the app key. */
    static SecretKeySpec key(String appkey) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(appkey).getBytes("UTF-8"));
        return new SecretKeySpec(digest, "AES");
    }
}
