/*
 * Persists identifiers and flags in one private SharedPreferences file, with the file name and
 * each key built at runtime by decode from slices of a single table. Readers return an empty
 * string or false when no preferences object is available or nothing is stored. The string writers
 * ignore empty input, so an empty value never clears a stored identifier. Writes use apply, which
 * updates the in-memory preferences at once and commits to disk asynchronously.
 */
package com.ixtavio.cmn.deviceinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public abstract class IdentifierStore {

    private static final String TAG = IdentifierStore.class.getSimpleName();

    public static String getStoredUniqueId(Context context) {
        SharedPreferences sp = getPrefs(context);
        // The reader's key comes from slice 0–4 with its own XOR value, while saveUniqueId builds
        // its key from slice 4–8. Each stored field has separate reader and writer slices like
        // this.
        return sp != null ? sp.getString(decode(0, 4, 4587), "") : "";
    }

    public static void saveUniqueId(Context context, String uniqueId) {
        // Null or empty input writes nothing, so any earlier stored value stays in place.
        if (!TextUtils.isEmpty(uniqueId)) {
            SharedPreferences sp = getPrefs(context);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(decode(4, 8, 1366), uniqueId);
                editor.apply();
            }
        }
    }

    /**
     * The boolean is written on every call, so a saved false replaces a saved true.
     */
    public static void saveTrackLimited(Context context, boolean trackLimited) {
        SharedPreferences sp = getPrefs(context);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(decode(8, 19, 6310), trackLimited);
            editor.apply();
        }
    }

    public static String getStoredOaid(Context context) {
        SharedPreferences sp = getPrefs(context);
        return sp != null ? sp.getString(decode(19, 23, 2705), "") : "";
    }

    public static void saveOaid(Context context, String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            SharedPreferences sp = getPrefs(context);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(decode(23, 27, 8815), oaid);
                editor.apply();
            }
        }
    }

    public static void saveSupported(Context context, boolean supported) {
        SharedPreferences sp = getPrefs(context);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(decode(27, 38, 237), supported);
            editor.apply();
        }
    }

    public static String getStoredVaid(Context context) {
        SharedPreferences sp = getPrefs(context);
        return sp != null ? sp.getString(decode(38, 42, 6257), "") : "";
    }

    public static void saveVaid(Context context, String vaid) {
        if (!TextUtils.isEmpty(vaid)) {
            SharedPreferences sp = getPrefs(context);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(decode(42, 46, 3151), vaid);
                editor.apply();
            }
        }
    }

    public static String getStoredAaid(Context context) {
        SharedPreferences sp = getPrefs(context);
        return sp != null ? sp.getString(decode(46, 50, 4608), "") : "";
    }

    public static void saveAaid(Context context, String aaid) {
        if (!TextUtils.isEmpty(aaid)) {
            SharedPreferences sp = getPrefs(context);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(decode(50, 54, 3938), aaid);
                editor.apply();
            }
        }
    }

    public static void saveSerial(Context context, String serial) {
        if (!TextUtils.isEmpty(serial)) {
            SharedPreferences sp = getPrefs(context);
            if (sp != null) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(decode(54, 61, 7331), serial);
                editor.apply();
            }
        }
    }

    public static boolean isStoredTrackLimited(Context context) {
        SharedPreferences sp = getPrefs(context);
        // Returns false both when the flag was never saved and when it was saved as false. Callers
        // cannot tell the two cases apart.
        return sp != null ? sp.getBoolean(decode(61, 72, 1006), false) : false;
    }

    // 用 i 异或还原 encodedChars 中 [from, to) 区间的字符
    private static String decode(int from, int to, int i) {
        char[] arr = new char[to - from];
        for (int j = 0; j < to - from; j++) {
            arr[j] = (char)(encodedChars[from+j] ^ i);
        }
        return new String(arr);
    }
    /**
     * The four identifiers use four-character keys, the three flag slices hold eleven characters
     * each, and both serial slices hold seven. Slice 79–106 gives the 27-character file name.
     */
    private static short encodedChars[] = new short[]{
            4484,4510,4482,4495,
            1337,1315,1343,1330,
            6345,6355,6351,6338,
            6393,6357,6354,6343,
            6354,6355,6357,2805,
            2788,2808,2805,8715,
            8730,8710,8715,138,
            140,132,137,178,
            158,153,140,153,
            152,158,6166,6148,
            6168,6165,3112,3130,
            3110,3115,4711,4705,
            4713,4708,3845,3843,
            3851,3846,7375,7372,
            7360,7362,7375,7402,
            7367,897,923,903,
            906,945,925,922,
            911,922,923,925,
            9596,9599,9587,9585,
            9596,9561,9588,2963,
            2975,2973,3038,2975,
            2944,2975,2947,3038,
            2963,2973,2974,3038,
            2948,2968,2969,2946,
            2964,3038,2969,2964,
            3038,2944,2946,2965,
            2966,2947
    };
    /**
     * context is dereferenced here before any sp != null check in the callers, so a null context
     * throws NullPointerException. MODE_PRIVATE keeps the file private to this app.
     */
    private static final SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(decode(79, 106, 3056), Context.MODE_PRIVATE);
    }

    public static String getStoredSerial(Context context) {
        SharedPreferences sp = getPrefs(context);
        return sp != null ? sp.getString(decode(72, 79, 9488), "") : "";
    }

}
