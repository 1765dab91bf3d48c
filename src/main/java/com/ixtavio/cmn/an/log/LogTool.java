package com.ixtavio.cmn.an.log;

/**
 * Short-named front of Logger used by the statistics store and parts of the ad SDK.
 */
public final class LogTool {

    private LogTool() {
    }

    public static void debug(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Logger.error(tag, msg, tr);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        Logger.warn(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void d(String tag, Object... parts) {
        Logger.debugParts(tag, parts);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Logger.warn(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Logger.error(tag, msg, tr);
    }

    public static void v(String tag, String msg) {
        Logger.verbose(tag, msg);
    }
}
