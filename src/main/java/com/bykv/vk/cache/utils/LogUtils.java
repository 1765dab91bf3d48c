/*
 * Gates Android logging behind a global on/off flag and a minimum level, both held in static
 * fields shared by every caller. Output stays off until enableLogging sets the flag and lowers the
 * level to DEBUG. After that, each method compares the level against its own threshold before
 * calling android.util.Log. logInfoSafeTag ignores both the flag and the level. The format
 * variants join their arguments with joinArgs and always write at verbose priority, whatever
 * threshold they test.
 */
package com.bykv.vk.cache.utils;

import android.util.Log;

public class LogUtils {


    /**
     * Starts false, so every logging method except logInfoSafeTag prints nothing until
     * enableLogging runs.
     */
    private static boolean enabled = false;

    /**
     * Android priorities rise from VERBOSE to ERROR, and a message is written when logLevel is at
     * or below its priority; with the default INFO, debug and verbose calls are dropped.
     */
    private static int logLevel = Log.INFO;

    /**
     * Only changes the threshold; it does not switch logging on.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void enableLogging() {
        enabled = true;
        setLogLevel(Log.DEBUG);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Appends each argument's toString, or a decoded placeholder for null, followed by a
     * one-character separator, so the result also ends with that separator; null or empty args
     * give "".
     */
    private static String joinArgs(Object... args) {
        if (args == null || args.length == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (Object arg : args) {
            stringBuilder.append(arg != null ? arg.toString() : LogUtils.decode(0, 6, 8844)).append(LogUtils.decode(6, 7, 7658));
        }
        return stringBuilder.toString();
    }

    public static void logErrorWithTag(String tag, String msg) {
        if (!enabled)
            return;
        if (msg == null) {
            return;
        }

        if (logLevel <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable tr) {
        if (!enabled)
            return;
        // The throwable variants still log when msg is null, as long as a throwable is present.
        if (msg == null && tr == null) {
            return;
        }

        if (logLevel <= Log.ERROR) {
            Log.e(tag, msg, tr);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (!enabled)
            return;
        if (msg == null) {
            return;
        }

        if (logLevel <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void logDebugWithThrowable(String tag, String msg, Throwable tr) {
        if (!enabled)
            return;
        if (msg == null && tr == null) {
            return;
        }

        if (logLevel <= Log.DEBUG) {
            Log.d(tag, msg, tr);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (!enabled)
            return;
        if (msg == null) {
            return;
        }

        if (logLevel <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    /**
     * 不受开关和日志级别限制，tag为空时使用默认tag
     */
    public static void logInfoSafeTag(String tag, String msg) {
        if (msg == null) {
            return;
        }

        // The only method that writes while logging is disabled; a null tag is replaced by a
        // decoded default tag.
        Log.i(tag == null ? LogUtils.decode(19, 25, 10084) : tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        if (!enabled)
            return;
        if (msg == null) {
            return;
        }

        if (logLevel <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    public static void logWarnWithThrowable(String tag, String msg, Throwable tr) {
        if (!enabled)
            return;
        if (msg == null && tr == null) {
            return;
        }

        if (logLevel <= Log.WARN) {
            Log.w(tag, msg, tr);
        }
    }

    public static void logError(String msg) {
        if (!enabled)
            return;
        // Uses a fixed decoded tag, then passes through the same ERROR threshold as
        // logErrorWithTag.
        logErrorWithTag(LogUtils.decode(13, 19, 8818), msg);
    }

    /**
     * Depends only on the level and does not consult the enabled flag.
     */
    public static boolean isLoggable() {
        return logLevel <= Log.DEBUG;
    }

    public static void logVerbose(String log) {
        if (!enabled)
            return;

        // This one-argument form writes through logDebug, so it needs the DEBUG level rather than
        // VERBOSE, and it uses a fixed decoded tag.
        logDebug(LogUtils.decode(7, 13, 3928), log);
    }

    public static void logVerbose(String tag, String msg) {
        if (!enabled)
            return;
        if (msg == null) {
            return;
        }

        // Only the VERBOSE level passes this check; enableLogging leaves the level at DEBUG, so
        // these calls are dropped unless setLogLevel(Log.VERBOSE) is called.
        if (logLevel <= Log.VERBOSE) {
            Log.v(tag, msg);
        }
    }

    public static void logVerboseFormat(String tag, Object... args) {
        if (!enabled)
            return;

        if (args == null) {
            return;
        }

        // Gated at DEBUG but written with Log.v; the Info, Warn and Error variants below differ
        // only in the threshold they test.
        if (logLevel <= Log.DEBUG) {
            Log.v(tag, joinArgs(args));
        }
    }

    public static void logVerboseFormatInfo(String tag, Object... args) {
        if (!enabled)
            return;

        if (args == null) {
            return;
        }

        if (logLevel <= Log.INFO) {
            Log.v(tag, joinArgs(args));
        }
    }

    public static void logVerboseFormatWarn(String tag, Object... args) {
        if (!enabled)
            return;

        if (args == null) {
            return;
        }

        if (logLevel <= Log.WARN) {
            Log.v(tag, joinArgs(args));
        }
    }

    public static void logVerboseFormatError(String tag, Object... args) {
        if (!enabled)
            return;

        if (args == null) {
            return;
        }

        if (logLevel <= Log.ERROR) {
            Log.v(tag, joinArgs(args));
        }
    }

    private static short[] encodedChars = {8876, 8930, 8953, 8928, 8928, 8876, 7626, 3860, 3895, 3903, 3903, 3901, 3882, 8766, 8733, 8725, 8725, 8727, 8704, 10024, 9995, 9987, 9987, 9985, 10006};

    /**
     * Rebuilds a string of length end - start by XORing each table entry from start onward with
     * key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < (end - start); i++) {
            chars[i] = (char) (LogUtils.encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }
}
