/*
 * Builds a ROM or display version string for the device by testing device traits (manufacturer,
 * brand, Build.DISPLAY, Build.USER, a class lookup and command output) in a fixed priority order,
 * and formatting the result of the first branch that matches. Most branches call runWithTimeout.
 * It first reads a stored output from preferences, keyed by a prefix plus the command. If nothing
 * is stored, it runs a shell command through PropTask on a worker thread and waits up to one
 * second. PropTask writes any non-empty output back to preferences. getDisplayVersion memoizes the
 * final string in a static field and in GlobalConfig, and static flags memoize the manufacturer
 * and class checks.
 */
package com.bykv.vk.openvk.core.device;

import android.os.Build;
import android.text.TextUtils;

import com.bykv.vk.cache.thread.NamedTask;
import com.bykv.vk.cache.thread.ResultTask;
import com.bykv.vk.cache.thread.TaskExecutor;
import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.cache.utils.SharedPrefsManager;
import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.core.GlobalConfig;
import com.bykv.vk.openvk.core.multipro.MultiProcessChecker;
import com.bykv.vk.openvk.core.multipro.prefs.MultiProcessPrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class DeviceInfo2 {
    /**
     * Every string in this class is a slice of this table XORed with a per-call key, so inserting
     * or removing an element shifts the offsets of every later slice.
     */
    private static short[] encoded = {3710, 3682, 3683, 3700, 4174, 4162, 4166, 4168, 4160, 11201, 11218, 11209, 11219, 11208, 11218, 11204, 11215, 7641, 7630, 7617, 7669, 7622, 7621, 7625, 7627, 7622, 7669, 7640, 7621, 7623, 7669, 7619, 7620, 7628, 7621, 2131, 2139, 2137, 2114, 2143, 2137, 2136, 2115, 2143, 436, 414, 395, 415, 407, 9226, 9216, 9237, 9217, 9225, 7281, 7276, 7213, 7265, 7286, 7274, 7279, 7271, 7213, 7286, 7274, 7285, 7270, 7281, 7280, 7274, 7276, 7277, 1387, 4472, 4421, 4446, 4440, 4429, 4425, 4436, 4434, 4435, 4381, 4426, 4437, 4436, 4433, 4440, 4381, 4446, 4433, 4434, 4430, 4436, 4435, 4442, 4381, 4468, 4435, 4429, 4424, 4425, 4462, 4425, 4431, 4440, 4444, 4432, 4790, 4749, 4749, 4750, 4791, 4758, 4747, 4750, 4753, 6109, 6111, 6094, 6090, 6088, 6101, 6090, 6042, 7378, 7401, 7398, 7397, 7403, 7394, 7335, 7411, 7400, 7335, 7413, 7394, 7398, 7395, 7335, 7412, 7422, 7412, 7415, 7413, 7400, 7415, 7335, 241, 243, 226, 197, 239, 229, 226, 243, 251, 198, 228, 249, 230, 243, 228, 226, 239, 194, 247, 229, 253, 5765, 5760, 5766, 8322, 8346, 8344, 8326, 981, 977, 973, 977, 918, 983, 971, 918, 1018, 973, 977, 980, 988, 327, 346, 283, 323, 348, 323, 346, 283, 346, 326, 283, 343, 320, 348, 345, 337, 283, 337, 348, 326, 325, 345, 340, 332, 283, 348, 337, 9097, 8401, 8396, 8333, 8405, 8394, 8405, 8396, 8333, 8403, 8401, 8396, 8391, 8406, 8384, 8407, 8333, 8405, 8390, 8401, 8400, 8394, 8396, 8397, 4766, 4739, 4802, 4762, 4741, 4762, 4739, 4802, 4739, 4767, 4802, 4750, 4761, 4741, 4736, 4744, 4802, 4744, 4741, 4767, 4764, 4736, 4749, 4757, 4802, 4741, 4744, 6120, 8362, 8375, 8438, 8383, 8374, 8438, 8363, 8366, 8438, 8366, 8381, 8362, 8363, 8369, 8375, 8374, 2747, 2731, 2743, 2689, 5898, 5911, 5974, 5908, 5917, 5900, 5902, 5974, 5898, 5917, 5908, 5917, 5913, 5899, 5917, 5974, 5902, 5917, 5898, 5899, 5905, 5911, 5910, 2131, 7528, 7541, 7476, 7542, 7551, 7534, 7532, 7476, 7528, 7551, 7542, 7551, 7547, 7529, 7551, 7476, 7532, 7551, 7528, 7529, 7539, 7541, 7540, 3105, 3109, 3129, 3109, 3091, 4870, 4891, 4954, 4889, 4893, 4865, 4893, 4954, 4865, 4893, 4954, 4866, 4881, 4870, 4871, 4893, 4891, 4890, 4954, 4890, 4885, 4889, 4881, 5024, 8770, 8778, 8776, 8787, 8782, 8776, 8777, 8786, 8782, 9412, 8512, 8541, 8476, 8528, 8519, 8539, 8542, 8534, 8476, 8516, 8535, 8512, 8513, 8539, 8541, 8540, 8476, 8535, 8543, 8519, 8539, 7425, 7455, 7443, 7424, 7430, 7451, 7425, 7443, 7452, 5984, 6013, 5948, 5985, 6015, 6003, 5984, 5990, 6011, 5985, 6003, 6012, 5948, 5988, 6007, 5984, 5985, 6011, 6013, 6012, 4308, 4298, 4294, 4309, 4307, 4302, 4308, 4294, 4297, 4344, 8786, 8792, 8781, 8793, 8785, 8018, 8021, 8021, 8018, 2298, 2279, 2214, 2282, 2301, 2273, 2276, 2284, 2214, 2302, 2285, 2298, 2299, 2273, 2279, 2278, 2214, 2275, 2276, 2276, 2275, 2298, 2279, 2277, 4712, 4708, 4711, 4708, 4729, 4708, 4728, 4692, 5239, 11, 22, 2, 20, 6, 10, 2560, 2621, 2623, 2567, 2598, 2619, 2622, 2593, 8506, 8487, 8485, 8471, 8504, 8506, 8487, 8504, 8493, 8506, 8508, 8497, 8471, 8481, 8486, 8494, 8487, 384, 413, 415, 429, 411, 412, 404, 413, 7445, 7447, 7430, 7506, 7458, 7424, 7453, 7426, 7447, 7424, 7430, 7435, 7506, 7476, 7424, 7453, 7455, 7506, 7457, 7458, 7487, 7431, 7454, 7430, 7451, 7482, 7447, 7454, 7426, 7447, 7424, 7516, 7516, 7516, 9116, 9118, 9103, 9179, 9131, 9097, 9108, 9099, 9118, 9097, 9103, 9090, 9179, 9149, 9097, 9108, 9110, 9179, 9128, 9131, 9173, 9173, 9173, 9158};
    /**
     * Set only by isPlatformClassPresent; it is meaningful only once classChecked is true.
     */
    public static boolean classFound = false;
    public static boolean classChecked = false;
    /**
     * These keywords are decoded once at class initialization and reused by the matching methods.
     */
    private static final CharSequence displayKeyword = decode(4, 9, 4143);
    private static final CharSequence mockKeyword = decode(9, 17, 11175);
    private static final CharSequence unusedKeyword = decode(0, 4, 3597);
    /**
     * Holds the result for getDisplayVersion; null or empty means it is not known yet.
     */
    private static String cachedVersion = null;
    // Integer.MAX_VALUE: not checked yet, 1: match, 0: no match
    private static int manufacturerState = Integer.MAX_VALUE;

    // XORs the slice [offset, end) of the encoded table with the key
    private static String decode(int offset, int end, int key) {
        // The result has end - offset chars, so offset must not exceed end and end must not exceed
        // the table length, or this throws. For example, decode(0, 4, k) XORs elements 0 to 3.
        char[] result = new char[end - offset];
        for (int i = 0; i < end - offset; i++) {
            result[i] = (char) (encoded[offset + i] ^ key);
        }
        return new String(result);
    }

    /**
     * The first call lowercases Build.MANUFACTURER and checks it for a keyword that has passed
     * through AdUtils.replaceDomain. The outcome is stored as 1 or 0, so later calls skip both the
     * decode and the check.
     */
    public static boolean isManufacturerTarget() {
        if (manufacturerState == Integer.MAX_VALUE) {
            String manufacturer = Build.MANUFACTURER;
            String keyword = AdUtils.replaceDomain(decode(439, 443, 7993));
            if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains(keyword)) {
                manufacturerState = 1;
            } else {
                manufacturerState = 0;
            }
        }
        return manufacturerState == 1;
    }

    /**
     * Class.forName throws if the class is absent, which leaves classFound false. classChecked is
     * set on both paths, so the lookup is attempted only on the first call.
     */
    public static boolean isPlatformClassPresent() {
        if (!classChecked) {
            Class<?> clazz;
            try {
                clazz = Class.forName(decode(176, 189, 952));
                if (clazz != null) {
                    classFound = true;
                    classChecked = true;
                    return classFound;
                }
            } catch (Exception ignored) {
            }
            classChecked = true;
        }
        return classFound;
    }

    /**
     * Runs two different commands: hasDisplayInfo checks one, and this method embeds the output of
     * the other. The result is prefix + output + separator + Build.DISPLAY, or "" when the check's
     * output is empty.
     */
    public static String getSysInfo() {
        if (hasDisplayInfo()) {
            return decode(284, 288, 2782) + runWithTimeout(decode(288, 311, 6008)) + decode(311, 312, 2060) + Build.DISPLAY;
        } else {
            return "";
        }
    }

    public static boolean isDebugBuild() {
        // Matches when Build.DISPLAY contains one substring or when Build.USER equals another.
        return Build.DISPLAY.contains(decode(44, 49, 498)) || Build.USER.equals(decode(49, 54, 9324));
    }

    private static String detectDisplayVersion() {
        // The first test that passes picks the format, so the order decides the result on devices
        // that pass several tests. For example, a device passing both isManufacturerMatch and
        // isDebugBuild gets getRomDisplay. Build.DISPLAY is the last fallback.
        if (isManufacturerMatch()) {
            return getRomDisplay();
        } else if (isPlatformClassPresent()) {
            return getIncrementalVersion();
        } else if (isDebugBuild()) {
            return getDisplayIfMatch();
        } else if (isManufacturerTarget()) {
            return getVersionFromRom();
        } else {
            // getRomVersion serves as both test and value here: a non-empty string is returned as
            // is.
            String romVersion = getRomVersion();
            if (!TextUtils.isEmpty(romVersion)) {
                return romVersion;
            } else if (isKeywordDisplay()) {
                return getFlavorVersion();
            } else if (isDisplayMatch()) {
                return getDisplayAndInfo();
            } else if (isVendorMatch()) {
                return getDisplayTag();
            } else {
                String sysInfo = getSysInfo();
                if (!TextUtils.isEmpty(sysInfo)) {
                    return sysInfo;
                } else {
                    return Build.DISPLAY;
                }
            }
        }
    }

    public static boolean hasDisplayInfo() {
        // Any non-empty output counts, whether it comes from preferences or from a fresh run.
        return !TextUtils.isEmpty(runWithTimeout(decode(312, 335, 7450)));
    }

    public static String getDisplayVersion() {
        String cachedKey;
        // Three lookup levels in order: the static field, then GlobalConfig, then full detection.
        if (!TextUtils.isEmpty(cachedVersion)) {
            return cachedVersion;
        } else {
            cachedKey = decode(17, 35, 7594);
            // 604800000 ms is 7 × 24 × 60 × 60 × 1000, seven days, passed as GlobalConfig's second
            // argument.
            cachedVersion = GlobalConfig.getString(cachedKey, 604800000L);
            if (TextUtils.isEmpty(cachedVersion)) {
                // An empty detected value is still stored, but the isEmpty checks above treat it
                // as missing, so the next call detects again.
                cachedVersion = detectDisplayVersion();
                GlobalConfig.putString(cachedKey, cachedVersion);
            }
            return cachedVersion;
        }
    }

    public static String getIncrementalVersion() {
        // Re-checks the class flag, which is cheap after the first call because of the memo.
        return isPlatformClassPresent() ? decode(335, 340, 3148) + runWithTimeout(decode(340, 363, 4980)) + decode(363, 364, 5119) + Build.VERSION.INCREMENTAL : "";
    }

    public static String getRomVersion() {
        String propVersion = getPropVersion();
        String target = decode(364, 373, 8743);
        // The output is lowercased before the contains test. On a match it is returned with
        // Build.DISPLAY appended after a separator; otherwise the result is "".
        return propVersion != null && propVersion.toLowerCase().contains(target)
                ? propVersion + decode(373, 374, 9371) + Build.DISPLAY
                : "";
    }

    public static String getPropVersion() {
        // runWithTimeout maps a null result to "", so callers get "" rather than null when there
        // is no output.
        return runWithTimeout(decode(374, 395, 8498));
    }

    public static boolean isManufacturerMatch() {
        // Compares one decoded name case-insensitively against the manufacturer, then the brand;
        // either match is enough.
        return decode(395, 404, 7538).equalsIgnoreCase(Build.MANUFACTURER)
                || decode(395, 404, 7538).equalsIgnoreCase(Build.BRAND);
    }

    public static String getRomDisplay() {
        // Runs the command only when the guard passes. Any throwable falls through to plain
        // Build.DISPLAY.
        if (isManufacturerMatch()) {
            try {
                return decode(424, 434, 4263)
                        + runWithTimeout(decode(404, 424, 5906));
            } catch (Throwable ignored) {
            }
        }
        return Build.DISPLAY;
    }

    public static String getDisplayIfMatch() {
        String display = Build.DISPLAY;
        // Returns Build.DISPLAY unchanged when its lowercased form contains the keyword, and ""
        // otherwise.
        return display != null && display.toLowerCase().contains(decode(434, 439, 8756)) ? display : "";
    }

    public static String getVersionFromRom() {
        if (isManufacturerTarget()) {
            // The command text itself passes through AdUtils.replaceDomain before it runs.
            String keyword = AdUtils.replaceDomain(decode(443, 467, 2184));
            return decode(467, 475, 4619)
                    + runWithTimeout(keyword)
                    + decode(475, 476, 5160)
                    + Build.DISPLAY;
        } else {
            return "";
        }
    }

    public static boolean isKeywordDisplay() {
        String display = runWithTimeout(decode(240, 267, 4844));
        // Empty output counts as no match; otherwise the output is lowercased and tested against
        // mockKeyword.
        return !TextUtils.isEmpty(display) ? display.toLowerCase().contains(mockKeyword) : false;
    }

    public static boolean isBrandPrefixMatch() {
        try {
            String prefix = decode(476, 482, 99);
            // Brand is tested first, then manufacturer; a lowercased prefix match on either
            // returns true. A null or empty field is skipped rather than dereferenced.
            if (TextUtils.isEmpty(Build.BRAND) || !Build.BRAND.toLowerCase().startsWith(prefix)) {
                if (TextUtils.isEmpty(Build.MANUFACTURER) || !Build.MANUFACTURER.toLowerCase().startsWith(prefix)) {
                    return false;
                }
                return true;
            }
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static boolean isSimulator(String version) {
        // An empty argument is replaced by fresh output from getPropVersion before the prefix
        // test.
        if (TextUtils.isEmpty(version)) {
            version = getPropVersion();
        }
        return (!TextUtils.isEmpty(version) && version.toLowerCase().startsWith(decode(35, 44, 2102)))
                || isBrandPrefixMatch();
    }

    public static boolean isVendorMatch() {
        // The fields are concatenated before the search, so a keyword that spans the boundary also
        // matches. For example, "ab" + "cd" gives "abcd", which contains "bc".
        String combined = Build.MANUFACTURER + Build.BRAND;
        if (TextUtils.isEmpty(combined)) {
            return false;
        }
        String lower = combined.toLowerCase();
        if (!lower.contains(decode(169, 172, 5814)) && !lower.contains(decode(172, 176, 8435))) {
            return false;
        }
        return true;
    }

    public static String getFlavorVersion() {
        // Joins the output of two separate commands with a one-character separator; each side is
        // "" when its command yields nothing.
        return runWithTimeout(decode(189, 216, 309)) + decode(216, 217, 9174) + runWithTimeout(decode(217, 240, 8355));
    }

    public static String getDisplayTag() {
        // Command output, then a separator, then Build.DISPLAY.
        return runWithTimeout(decode(54, 72, 7171)) + decode(72, 73, 1332) + Build.DISPLAY;
    }

    public static String getDisplayAndInfo() {
        return Build.DISPLAY + decode(267, 268, 6071)
                + runWithTimeout(decode(268, 284, 8408));
    }

    public static boolean isDisplayMatch() {
        // displayKeyword is tested against the lowercased Build.DISPLAY; an empty display never
        // matches.
        return !TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.toLowerCase().contains(displayKeyword);
    }

    // Uses the cached value if present, otherwise runs the command on a worker thread and waits up to one second
    private static String runWithTimeout(String command) {
        // The result is never null: stored output, fresh output, or "" on failure or timeout.
        String result = "";
        try {
            result = readCachedValue(command);
        } catch (Throwable ignored) {
            return "";
        }
        try {
            // The command runs only when no output is stored for it yet.
            if (TextUtils.isEmpty(result)) {
                PropTask task = new PropTask(command);
                // The task is handed to TaskExecutor, and this thread blocks on get. If the
                // command outlives the one-second wait, it keeps running, and PropTask can still
                // store its output for a later call.
                ResultTask<String> futuretask = new ResultTask<>(task, 5, 2);
                TaskExecutor.execute(new NamedTask(decode(148, 169, 150)) {
                    @Override
                    public void run() {
                        futuretask.run();
                    }
                });
                // A timeout or execution failure is caught below, leaving result as the empty
                // stored value.
                result = futuretask.get(1L, TimeUnit.SECONDS);
            }
        } catch (Throwable ignored) {
        }
        return result == null ? "" : result;
    }

    private static String readCachedValue(String command) {
        String result = "";
        try {
            // The storage backend follows MultiProcessChecker: MultiProcessPrefs when enabled,
            // otherwise a SharedPrefsManager file on the app context.
            boolean multiProcess = MultiProcessChecker.isMultiProcessEnabled();
            String tag = decode(482, 490, 2642);
            // The key is a fixed prefix followed by the full command text, so each command has its
            // own stored entry.
            String key = decode(490, 507, 8520) + command;
            String filename = decode(507, 515, 498);
            if (multiProcess) {
                result = MultiProcessPrefs.getString(filename, key, "");
                LogUtils.logInfo(tag, decode(515, 549, 7538) + result);
            } else {
                result = SharedPrefsManager.getInstance(filename, AppContextHolder.getContext())
                        .getStringOr(key, "");
                LogUtils.logInfo(tag, decode(549, 573, 9211) + result);
            }
        } catch (Throwable ignored) {
            // Any storage failure is reported as "", which makes runWithTimeout run the command.
            return "";
        }
        return result;
    }

    private static String execCommand(String command) {
        BufferedReader reader = null;
        String result = "";
        Process process = null;
        String tag = decode(73, 108, 4413);
        String errTag = decode(108, 117, 4834);
        try {
            // A decoded prefix is joined to the command into one string, which Runtime.exec splits
            // on whitespace into arguments.
            process = Runtime.getRuntime().exec(decode(117, 125, 6074) + command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // Only the first line of output is kept; readLine returns null when there is none.
            result = reader.readLine();
            // throws IllegalThreadStateException while the process is still running
            process.exitValue();
        } catch (IllegalThreadStateException e) {
            try {
                process.destroy();
            } catch (Throwable ignored) {
            }
        } catch (Throwable t2) {
            // Other failures are logged with the command, and whatever result holds at that point
            // is returned.
            LogUtils.logErrorWithThrowable(errTag, decode(125, 148, 7303) + command, t2);
        } finally {
            // Runs on every path, so the reader, the process streams and the process are released
            // even after an exception.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    LogUtils.logErrorWithThrowable(errTag, tag, e2);
                }
            }
            if (process != null) {
                try {
                    process.getErrorStream().close();
                    process.getOutputStream().close();
                    process.destroy();
                } catch (Throwable ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Wraps one command for ResultTask; it has its own encoded table and decode, separate from the
     * outer class's.
     */
    public static class PropTask implements Callable {
        private static short[] encoded = {5712, 5714, 5711, 5712, 5701, 5714, 5716, 5721, 5658, 5802, 5857, 5859, 5874, 5845, 5887, 5877, 5874, 5859, 5867, 5846, 5876, 5865, 5878, 5859, 5876, 5874, 5887, 5798, 5875, 5877, 5859, 5798, 5874, 5871, 5867, 5859, 5798, 5820, 7004, 7009, 7011, 7003, 7034, 7015, 7010, 7037, 5042, 5039, 5037, 5023, 5040, 5042, 5039, 5040, 5029, 5042, 5044, 5049, 5023, 5033, 5038, 5030, 5039, 3255, 3242, 3240, 3226, 3244, 3243, 3235, 3242, 5351, 5348, 5369, 5313, 5336, 5312, 5341, 5372, 5329, 5336, 5316, 5329, 5318, 5273, 5331, 5329, 5312, 5348, 5318, 5339, 5316, 5329, 5318, 5312, 5325, 5362, 5318, 5339, 5337, 5351, 5348, 5369, 5313, 5336, 5312, 5341, 5372, 5329, 5336, 5316, 5329, 5318, 5262, 886, 885, 776, 834, 832, 849, 885, 855, 842, 853, 832, 855, 849, 860, 867, 855, 842, 840, 886, 885, 799};
        private String command;

        private static String decode(int offset, int end, int key) {
            char[] result = new char[end - offset];
            for (int i = 0; i < end - offset; i++) {
                result[i] = (char) (encoded[offset + i] ^ key);
            }
            return new String(result);
        }

        public PropTask(String command) {
            this.command = command;
        }

        @Override
        public Object call() throws Exception {
            return execAndCache();
        }

        public String execAndCache() throws Exception {
            // The elapsed time covers only execCommand and is used just for the debug log.
            long start = System.currentTimeMillis();
            String result = DeviceInfo2.execCommand(command);
            long cost = System.currentTimeMillis() - start;
            String costInfo = decode(0, 9, 5664) + result + decode(9, 38, 5766) + cost;
            String tag = decode(38, 46, 6926);
            LogUtils.logDebug(tag, costInfo);
            // Null or empty output is not stored, so a later runWithTimeout call runs the command
            // again.
            if (!TextUtils.isEmpty(result)) {
                try {
                    boolean multiProcess = MultiProcessChecker.isMultiProcessEnabled();
                    String key = decode(46, 63, 5056) + command;
                    String filename = decode(63, 71, 3269);
                    // Same backend choice as readCachedValue, so output is written to
                    // multi-process or plain preferences under a prefix plus the command.
                    if (multiProcess) {
                        LogUtils.logWarn(tag, decode(71, 114, 5300) + result);
                        MultiProcessPrefs.putString(filename, key, result);
                    } else {
                        LogUtils.logWarn(tag, decode(114, 135, 805) + result);
                        SharedPrefsManager.getInstance(filename, AppContextHolder.getContext()).putString(key, result);
                    }
                } catch (Throwable ignored) {
                }
            }
            return result;
        }
    }
}
