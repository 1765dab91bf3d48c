/*
 * Holds process-wide player settings in a static SparseArray keyed by integer, and resolves the
 * file-system locations of the native engine library. Integer and boolean values share IntSetting
 * entries, with booleans stored as 1 or 0, while strings use StringSetting. Getters return the
 * caller's default when a key is absent or holds the other type, and setters replace an entry of
 * the other type. The static block seeds defaults that NativeLibraryLoader and isNativeEnabled
 * read. Path methods lazily fill the cached dataDir from the context's files directory and prefer
 * customPath, cachePath or overrideDir when those are set.
 */
package com.component.ttvideo.player;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;

/**
 * Player engine settings registry.
 * <p>
 * Provides key-value storage for player configuration flags
 * and resource path resolution for native engine binaries.
 */
public final class PlayerConfig {

    /**
     * Base entry type. The getters use instanceof on the concrete subclass to decide whether a
     * stored entry matches the requested type.
     */
    static class Setting {
        private int key = -1;
        protected Setting(int key) { this.key = key; }
    }

    static final class IntSetting extends Setting {
        private int value;
        public IntSetting(int key, int value) { super(key); this.value = value; }
        public int getValue() { return this.value; }
        public void setValue(int value) { this.value = value; }
    }

    static class StringSetting extends Setting {
        private String value;
        public StringSetting(int key, String value) { super(key); this.value = value; }
        public String getValue() { return value; }
        public void setValue(String value) { this.value = value; }
    }

    /**
     * Produces a string by XOR-ing table entries from (inclusive) to to (exclusive) with key.
     */
    private static String decode(int from, int to, int key) {
        char[] buf = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            buf[i] = (char)(decodeTable[from + i]^key);
        }
        return new String(buf);
    }
    private static short[] decodeTable = new short []{
            6989, 6984, 6979, 6997, 6997, 6988, 6993, 6989, 6976, 7000, 6980, 6995, 7038, 6989,
            6984, 6997, 6980, 6927, 6994, 6990, 3597, 3597, 3593, 3605, 3608, 3584, 3612, 3595, 3622, 3610, 3595, 3608,
            3594, 3601, 3671, 3605, 3606, 3614, 6598, 6598, 6598, 6609, 6598, 6598, 6598, 6609, 6598, 6598, 6598, 6609,
            6598, 5201, 5186, 5205, 5204, 5198, 5192, 5193, 5127, 5188, 5192, 5187, 5186, 5149, 5142, 5131, 5193, 5190,
            5194, 5186, 5149, 5150, 5150, 5150, 5129, 5150, 5150, 5150, 5129, 5150, 5150, 5150, 5129, 5150, 5187, 5186,
            5185, 5190, 5202, 5195, 5203, 5127, 5204, 5187, 5196, 5127, 5198, 5193, 5185, 5192, 5127, 5141, 5143, 5142,
            5137, 5130, 5142, 5141, 5130, 5143, 5138, 5657, 5657, 5661, 5633, 5644, 5652, 5640, 5663, 3353, 3441, 3441,
            3445, 3401, 3396, 3420, 3392, 3415, 3430, 3402, 3403, 3395, 3404, 3394, 3408, 3415, 3392, 3339, 3407, 3396,
            3411, 3396, 3337, 3394, 3392, 3409, 3428, 3413, 3413, 3430, 3415, 3396, 3414, 3405, 3427, 3404, 3401, 3392,
            3445, 3396, 3409, 3405, 3351, 3337, 3351, 3348, 3348, 3355, 3396, 3413, 3413, 3333, 3395, 3404, 3401, 3392,
            3414, 3333, 3413, 3396, 3409, 3405, 3359, 9359, 9447, 9447, 9443, 9439, 9426, 9418, 9430, 9409, 9456, 9436,
            9437, 9429, 9434, 9428, 9414, 9409, 9430, 9373, 9433, 9426, 9413, 9426, 9375, 9428, 9430, 9415, 9458, 9411,
            9411, 9456, 9409, 9426, 9408, 9435, 9461, 9434, 9439, 9430, 9440, 9415, 9436, 9409, 9430, 9443, 9426, 9415,
            9435, 9375, 9346, 9354, 9350, 9357, 9424, 9426, 9409, 9408, 9435, 9363, 9429, 9434, 9439, 9430, 9363, 9411,
            9426, 9415, 9435, 9353, 5284, 5304, 5281, 5299, 5309, 5306, 5287, 7363, 7375, 7373, 7310, 7362, 7385, 7371,
            7382, 7310, 7382, 7371, 7310, 7363, 7375, 7373, 7376, 7375, 7374, 7365, 7374, 7380, 7310, 7380, 7380, 7382,
            7369, 7364, 7365, 7375, 7379, 7382, 7363, 7382, 3256, 3255, 3250, 3259, 3245, 2495, 2495, 2491, 2471, 2474,
            2482, 2478, 2489, 7514, 7474, 7474, 7478, 7434, 7431, 7455, 7427, 7444, 7461, 7433, 7432, 7424, 7439, 7425,
            7443, 7444, 7427, 7496, 7436, 7431, 7440, 7431, 7498, 7425, 7427, 7442, 7463, 7446, 7446, 7461, 7444, 7431,
            7445, 7438, 7456, 7439, 7434, 7427, 7477, 7442, 7433, 7444, 7427, 7478, 7431, 7442, 7438, 7498, 7508, 7506,
            7507, 7512, 7431, 7446, 7446, 7494, 7424, 7439, 7434, 7427, 7445, 7494, 7446, 7431, 7442, 7438, 7516, 3637,
            3677, 3677, 3673, 3685, 3688, 3696, 3692, 3707, 3658, 3686, 3687, 3695, 3680, 3694, 3708, 3707, 3692, 3623,
            3683, 3688, 3711, 3688, 3621, 3694, 3692, 3709, 3656, 3705, 3705, 3658, 3707, 3688, 3706, 3681, 3663, 3680,
            3685, 3692, 3674, 3709, 3686, 3707, 3692, 3673, 3688, 3709, 3681, 3621, 3643, 3644, 3642, 3639, 3690, 3688,
            3707, 3706, 3681, 3625, 3695, 3680, 3685, 3692, 3625, 3705, 3688, 3709, 3681, 3635, 3006, 2978, 3003, 2985,
            2983, 2976, 3005, 1626, 1622, 1620, 1559, 1627, 1600, 1618, 1615, 1559, 1615, 1618, 1559, 1626, 1622, 1620,
            1609, 1622, 1623, 1628, 1623, 1613, 1559, 1613, 1613, 1615, 1616, 1629, 1628, 1622, 2997, 2992, 2981, 2992,
            8825, 8822, 8819, 8826, 8812, 7294, 7190, 7190, 7186, 7214, 7203, 7227, 7207, 7216, 7169, 7213, 7212, 7204,
            7211, 7205, 7223, 7216, 7207, 7276, 7208, 7203, 7220, 7203, 7278, 7205, 7207, 7222, 7171, 7218, 7218, 7169,
            7216, 7203, 7217, 7210, 7172, 7211, 7214, 7207, 7185, 7222, 7213, 7216, 7207, 7186, 7203, 7222, 7210, 7278,
            7280, 7285, 7290, 7292, 7201, 7203, 7216, 7217, 7210, 7266, 7204, 7211, 7214, 7207, 7266, 7218, 7203, 7222,
            7210, 7288, 2948, 2948, 2944, 2972, 2961, 2953, 2965, 2946
    };
    /**
     * Cached absolute path of the application files directory. Once it is non-null, resolveDataDir
     * returns it without consulting any context.
     */
    private static String dataDir = null;

    /**
     * File name appended by getSoDirectoryFor. NativeLibraryLoader replaces it through setSoName
     * before resolving a path.
     */
    private static String soName = null;

    /**
     * When non-null, this is used instead of dataDir as the directory in getSoDirectoryFor, with a
     * separator added if it is missing.
     */
    private static String customPath = null;

    /**
     * When non-null, getCachePath returns it ahead of dataDir.
     */
    private static String cachePath = null;

    /**
     * File name used by the getSoPath variants and getPlayerDir, and returned by getString for key
     * 17.
     */
    private static String soFileName = null;

    /**
     * When non-null, the getSoPath variants return it unchanged instead of building a path.
     */
    private static String overrideDir = null;

    /**
     * Gates the Log.i calls in the path resolvers.
     */
    public static boolean debug = false;

    /**
     * Entries are added with append, which also accepts keys smaller than existing ones, as the
     * unsorted key order of the static block needs.
     */
    private static final SparseArray<Setting> settings = new SparseArray<Setting>();

    static {
        // This block runs after the field initializers above because static initializers execute
        // in textual order. If it were moved earlier, soName = null and the other initializers
        // would overwrite these values, and settings and decodeTable would still be null when
        // used.
        soName = decode(0,20,6945);
        soFileName = decode(20,38,3705);

        // NativeLibraryLoader reads key 13 and divides it by 1000, so this default yields 0 there.
        setInt(13, 1);
        setString(14, decode(38,51,6655));
        setString(15, decode(51,111,5159));

        setBool(0, false);
        setBool(1, true);
        setBool(2, true);

        // With key 3 off, NativeLibraryLoader loads the player library by name instead of by file
        // path.
        setBool(3, false);
        setBool(4, false);
        setBool(5, false);
        setBool(6, false);
        setBool(7, false);
        setBool(8, false);

        // Key 10 is the level that isNativeEnabled compares against 3.
        setInt(10, 0);
        setBool(11, false);

        setInt(18, 2);
        setInt(25, 32);

    }

    /**
     * Checks whether local debugging is enabled.
     *
     * @return true if debug mode is active
     */
    public static boolean isDebug() {
        return debug;
    }

    public static void reset() {
    }

    /**
     * Resolves the application data directory.
     *
     * @param context application context
     * @return absolute path to files directory
     */
    public static final String resolveDataDir(Context context) {
        // The cached value wins even when a different context is passed.
        if (dataDir != null) return dataDir;
        if (context == null) return null;
        try {
            dataDir = context.getApplicationContext().getFilesDir().getAbsolutePath();
        }
        catch (Exception e) {
            // A failure returns null without caching anything, so a later call tries again.
            return null;
        }
        return dataDir;
    }

    /**
     * Returns the data directory with native library file appended.
     */
    public static String getSoDirectory() {
        // With no context, only an already cached dataDir or customPath can produce a result.
        return getSoDirectoryFor(null);
    }

    /**
     * Returns the native library path for the given context.
     */
    public static String getSoDirectoryFor(Context context) {
        // Passing a context does not refresh a cached dataDir, because resolveDataDir returns the
        // cache first.
        if (null == dataDir || context != null) {
            dataDir = PlayerConfig.resolveDataDir(context);
        }
        if (null == dataDir && customPath == null) {
            return null;
        }
        // Example on Android, where the separator is /: customPath "/x" gives "/x/" plus soName,
        // and "/x/" is kept as is. With no customPath, dataDir "/d" gives "/d/" plus soName.
        String path = customPath;
        if (path != null) {
            if (customPath.endsWith(""+File.separatorChar)) {
                path = "" + customPath;
            } else {
                path = "" + customPath + File.separatorChar;
            }
        } else {
            path = "" + dataDir + File.separatorChar;
        }
        path += soName;
        return path;
    }

    /**
     * Returns the cache path, falling back to the application data directory.
     */
    public static final String getCachePath(Context context) {
        // This first fill sits outside the try below, so an exception from getFilesDir here
        // reaches the caller instead of yielding null.
        if (context != null && null == dataDir) {
            dataDir = context.getApplicationContext().getFilesDir().getAbsolutePath();
        }
        if(cachePath != null) {
            return cachePath;
        }
        if (dataDir != null) {
            return dataDir;
        }
        if (context == null) return null;
        try {
            dataDir = context.getApplicationContext().getFilesDir().getAbsolutePath();
        }
        catch (Exception e) {
            return null;
        }
        return dataDir;
    }


    /**
     * Resolves the native library path, preferring the override directory.
     *
     * @param context application context
     * @return absolute file path
     */
    @Deprecated
    public static final String getSoPathLegacy(Context context) {
        if (context != null && null == dataDir) {
            dataDir = context.getApplicationContext().getFilesDir().getAbsolutePath();
        }
        // Uses the same resolution as getSoPath; the two differ only in the log text they build.
        if(overrideDir == null) {
            if (null == dataDir) {
                // With no context and no cached value, this stays null and the method returns
                // null.
                dataDir = PlayerConfig.resolveDataDir(context);
            }
            if(isDebug()) {
                Log.i(decode(297,305,2507), decode(305,373,7526) + dataDir);
            }
            if (dataDir != null) {
                return dataDir + File.separatorChar + soFileName;
            } else {
                return null;
            }
        } else {
            if (isDebug()) {
                Log.i(decode(297,305,2507), decode(373,442,3593) + overrideDir);
            }
            return overrideDir;
        }
    }

    /**
     * Resolves the native library path, preferring the override directory.
     *
     * @param context application context
     * @return absolute file path
     */
    public static final String getSoPath(Context context) {
        if (context != null && null == dataDir) {
            dataDir = context.getApplicationContext().getFilesDir().getAbsolutePath();
        }
        // Without an override, the result is dataDir, a separator and soFileName, for example
        // "/d/" plus soFileName. An override is returned as a complete path.
        if(overrideDir == null) {
            if (null == dataDir) {
                dataDir = PlayerConfig.resolveDataDir(context);
            }
            if (isDebug()) {
                Log.i(decode(111,119,5741), decode(119,183,3365) + dataDir);
            }
            if (dataDir != null) {
                return dataDir + File.separatorChar + soFileName;
            } else {
                return null;
            }
        } else {
            if(isDebug()) {
                Log.i(decode(111,119,5741), decode(183,252,9395) + overrideDir);
            }
            return overrideDir;
        }
    }

    /**
     * Returns a fallback library path when the file from {@link #getSoPathLegacy(Context)}
     * does not exist; otherwise returns that path, or the override directory when one is set.
     *
     * @param context application context
     * @return absolute file path
     */
    @Deprecated
    public static final String getLegacySoPath(Context context) {
        // With an override set, it is returned unchanged and no file check is made.
        if(overrideDir == null) {
            String res = getSoPathLegacy(context);
            if (res == null) {
                return null;
            }
            File tmp = new File(res);
            // A missing file switches the result to a fixed nested directory under dataDir that
            // ends in soFileName.
            if (!tmp.exists()) {
                return dataDir + File.separatorChar + decode(442,449,3022) + File.separatorChar + decode(449, 478, 1593) + File.separatorChar
                        + decode(478, 482, 3025) + File.separatorChar + decode(482, 487, 8735) + File.separatorChar
                        + soFileName;
            }
            return res;
        }
        if(isDebug()) {
            String res = decode(487, 556, 7234) + overrideDir;
            Log.i(decode(556, 564, 3056), res);
        }
        return overrideDir;
    }

    /**
     * @param context application context
     * @return absolute file path
     */
    public static final String getPlayerDir(Context context) {
        // The context argument is not read. The result is built from the dataDir cached by an
        // earlier resolution, a fixed nested directory and soFileName.
        return "" + dataDir +  File.separatorChar + decode(252,259,5332) +  File.separatorChar+ decode(259,288,7328) +  File.separatorChar + decode(288,292,7351)
                +  File.separatorChar + decode(292,297,3294)+  File.separatorChar + soFileName;
    }

    /**
     * @param name library file name
     */
    public static final void setSoName(String name) {
        // Affects later getSoDirectory and getSoDirectoryFor results, but not the getSoPath
        // variants, which use soFileName.
        soName = name;
    }

    public static final String getVersion() {
        return null;
    }

    /**
     * Returns whether native engine should be loaded based on configured flags.
     *
     * @return true when native loading is enabled
     */
    public static final boolean isNativeEnabled() {
        // Checks run in order and the first match decides. With the static defaults, key 6 is 0,
        // key 1 is 1, key 11 is 0, keys 7 and 8 are 0, and key 10 is 0, which is below 3, so the
        // result is true. Booleans are stored as IntSetting 1 or 0, so getInt reads them directly.
        if (getInt(6, 0) == 1) return true;
        if (getInt(1, 0) == 0) return false;
        if (getInt(11, 0) == 1) return true;
        if (getInt(7, 0) == 1 || getInt(8, 0) == 1) return false;
        int deviceLevel = getInt(10, 0);
        return deviceLevel < 3;
    }

    /**
     * Retrieves an integer setting value.
     *
     * @param key unique configuration key
     * @return current value or defVal if not found
     */
    public static final int getInt(int key, int defVal) {
        // A key holding a StringSetting also yields defVal.
        Setting setting = settings.get(key);
        if (setting != null) {
            if (setting instanceof IntSetting) {
                return ((IntSetting)setting).getValue();
            }
        }
        return defVal;
    }

    /**
     * Retrieves a boolean setting value.
     *
     * @param key unique configuration key
     * @return current value or defVal if not found
     */
    public static final boolean getBool(int key, boolean defVal) {
        Setting setting = settings.get(key);
        if (setting != null) {
            if (setting instanceof IntSetting) {
                // Only the stored value 1 reads as true; any other integer, such as the 2 stored
                // under key 18, reads as false.
                return (((IntSetting)setting).getValue() == 1) ? true : false;
            }
        }
        return defVal;
    }

    /**
     * Retrieves a string setting value.
     *
     * @param key unique configuration key
     * @return current value or defVal if not found
     */
    public static final String getString(int key, String defVal) {
        // Key 17 always returns soFileName and never consults the map.
        if (key == 17) {
            return soFileName;
        }


        Setting setting = settings.get(key);
        if (setting != null) {
            if (setting instanceof StringSetting) {
                return ((StringSetting)setting).getValue();
            }
        }
        return defVal;
    }

    /**
     * Sets an integer setting value.
     *
     * @param key unique configuration key
     * @param value integer value to store
     */
    public static final void setInt(int key, int value) {
        Setting setting = settings.get(key);
        if (setting != null) {
            if (setting instanceof IntSetting) {
                // While boolean key 6 is on, updates to an existing key 2 entry are ignored. If
                // key 2 has no entry yet, the code below still creates one.
                if ((key == 2) && PlayerConfig.getBool(6, false)) {
                    return;
                }
                ((IntSetting)setting).setValue(value);
                return;
            } else {
                // An entry of the other type is discarded, so the key switches to an integer
                // entry.
                settings.remove(key);
            }
        }
        IntSetting tmp = new IntSetting(key, value);
        settings.append(key, tmp);
        return;
    }

    public static final void setBool(int key, boolean value) {
        // Stores true as 1 and false as 0, which getBool and getInt both read.
        setInt(key, value?1:0);
    }

    /**
     * Sets a string setting value.
     *
     * @param key unique configuration key
     * @param value string value to store
     */
    public static final void setString(int key, String value) {
        Setting setting = settings.get(key);
        if (setting != null) {
            if (setting instanceof StringSetting) {
                ((StringSetting)setting).setValue(value);
                return;
            } else {
                // A non-string entry under this key is dropped and replaced with a StringSetting,
                // so getInt on the key then returns its default.
                settings.remove(key);
            }
        }

        StringSetting tmp = new StringSetting(key, value);
        settings.append(key, tmp);
        return;
    }


}
