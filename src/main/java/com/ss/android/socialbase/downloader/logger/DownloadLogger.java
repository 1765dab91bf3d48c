package com.ss.android.socialbase.downloader.logger;

import android.util.Log;

/** The download library's log, through android.util.Log above a level (Log.VERBOSE..Log.ASSERT). */
public class DownloadLogger {

    private static volatile int level = Log.ASSERT;

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    public static boolean isDebug() {
        return level <= Log.DEBUG;
    }

    private static String tag(String tag) {
        return tag == null ? "Downloader" : "Downloader-" + tag;
    }

    public static void v(String tag, String msg) {
        if (level <= Log.VERBOSE) {
            Log.v(tag(tag), String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (level <= Log.WARN) {
            Log.w(tag(tag), String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (level <= Log.ERROR) {
            Log.e(tag(tag), String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }
}
