package com.bytedance.pangle.log;

import com.bykv.vk.cache.utils.LogUtils;

/**
 * The plugin framework's log, written through the SDK's logger.
 */
public class ZeusLogger {
    public static void d(String tag, String message) {
        LogUtils.logDebug(tag, message);
    }

    public static void i(String tag, String message) {
        LogUtils.logInfo(tag, message);
    }

    public static void w(String tag, String message) {
        LogUtils.logWarn(tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        LogUtils.logWarnWithThrowable(tag, message, throwable);
    }

    public static void e(String tag, String message, Throwable throwable) {
        LogUtils.logErrorWithThrowable(tag, message, throwable);
    }
}
