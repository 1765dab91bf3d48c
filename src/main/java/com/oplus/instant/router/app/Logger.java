package com.oplus.instant.router.app;

import android.util.Log;

/**
 * 日志工具类.
 */
public class Logger {
    /**
     * 是否启用日志.
     */
    private static boolean enabled = false;

    /**
     * 启用日志.
     */
    public static void enableLogging() {
        // Nothing in this class turns logging back off once it is enabled.
        Logger.enabled = true;
    }

    /**
     * 输出调试日志.
     *
     * @param tag 标签
     * @param msg 消息
     */
    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    /**
     * 输出异常日志.
     *
     * @param tag 标签
     * @param msg 消息
     * @param tr  异常
     */
    public static void logException(String tag, String msg, Throwable tr) {
        String suffix;
        if (tr != null) {
            String detail;
            if (enabled) {
                // The full stack trace is included only when logging is enabled. Otherwise only
                // the message is used, which may be null.
                detail = decode(0, 13, 6109) + Log.getStackTraceString(tr);
            } else {
                detail = tr.getMessage();
            }
            // The detail is appended to the message in the error log below, even when logging
            // is not enabled.
            suffix = detail;
        } else {
            // With no throwable, a fixed suffix is appended in place of any detail.
            suffix = decode(13, 30, 3484);
        }
        Logger.error(tag, msg + suffix);
    }

    /**
     * 输出异常日志.
     *
     * @param tag 标签
     * @param tr  异常
     */
    public static void logException(String tag, Throwable tr) {
        // The message is empty, so the logged text is only the detail.
        Logger.logException(tag, "", tr);
    }

    /**
     * 输出信息日志.
     *
     * @param tag 标签
     * @param msg 消息
     */
    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * 输出错误日志.
     *
     * @param tag 标签
     * @param msg 消息
     */
    public static void error(String tag, String msg) {
        // Unlike debug and info, this always logs, whatever the enabled flag says.
        Log.e(tag, msg);
    }
    private static short[] encoded = {6142,6142,6025,6069,6063,6066,6058,6076,6079,6065,6072,6142,6142,3560,3572,3566,3571,3563,3581,3582,3568,3577,3516,3573,3567,3516,3570,3561,3568,3568};

    /**
     * Char i is encoded[start + i] XOR key. Passing start > end throws when the array is
     * allocated.
     */
    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            result[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(result);
    }
}
