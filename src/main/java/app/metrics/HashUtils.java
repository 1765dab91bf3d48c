package app.metrics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The latent-send delay drawn from the device seed, and the check that keeps one payload from
 * being stored twice in a row.
 */
public class HashUtils {

    private static final String LAST_PAYLOAD_KEY = "last_payload_hash";

    /** True when these bytes are the payload stored last time; otherwise remembers them. */
    public static boolean isBlocked(Context context, byte[] bytes) {
        String hash = IoUtils.hash(new String(bytes));
        SharedPreferences prefs = SharedPrefs.getPrefs(context);
        if (hash == null || hash.equals(prefs.getString(LAST_PAYLOAD_KEY, null))) {
            return true;
        }
        prefs.edit().putString(LAST_PAYLOAD_KEY, hash).commit();
        return false;
    }

    /** A delay in [0, window) fixed by the seed, so each device sends at its own time. */
    public static long compute(int window, String seed) {
        if (window <= 0 || seed == null) {
            return 0L;
        }
        String hash = IoUtils.hash(seed);
        long value = Long.parseLong(hash.substring(0, 12), 16);
        return value % window;
    }
}
