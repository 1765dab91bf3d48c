package app.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.util.HashMap;

/**
 * The id cache kept in the preferences, and the checks on the id service packages.
 */
public class SecurePrefs {

    private static final String NAME = "std_id_cache";

    private static final long DURATION_MILLIS = 24 * 60 * 60 * 1000L;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** True when the package is signed like the platform, as the system's id services are. */
    public static boolean isSignatureMatch(Context context, String pkg) {
        try {
            return context.getPackageManager().checkSignatures("android", pkg) == PackageManager.SIGNATURE_MATCH;
        } catch (Exception e) {
            return false;
        }
    }

    public static String base64Decode(String value) {
        try {
            return new String(Base64.decode(value, Base64.DEFAULT), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** The unexpired value for the key, from memory or else the preferences; "" when none. */
    public static String loadCachedValue(Context context, String key, HashMap<String, CacheEntry> entries) {
        CacheEntry entry = entries.get(key);
        if (entry == null) {
            SharedPreferences prefs = prefs(context);
            String value = prefs.getString(key, null);
            if (value == null) {
                return "";
            }
            entry = new CacheEntry(value, prefs.getLong(key + "_expires", 0L));
            entries.put(key, entry);
        }
        return entry.isValid(key) ? entry.value : "";
    }

    public static long getDurationMillis(String key) {
        return DURATION_MILLIS;
    }

    public static void saveEntry(Context context, CacheEntry entry, String key) {
        if (entry == null) {
            return;
        }
        prefs(context).edit().putString(key, entry.value).putLong(key + "_expires", entry.expiresAt).apply();
    }
}
