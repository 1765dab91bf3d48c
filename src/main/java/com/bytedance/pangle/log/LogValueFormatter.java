package com.bytedance.pangle.log;

import android.util.Log;

public class LogValueFormatter {
    public static String format(String value) {
        return value == null ? "" : value;
    }

    public static String format(int value) {
        return String.valueOf(value);
    }

    public static String format(long value) {
        return String.valueOf(value);
    }

    public static String format(Throwable throwable) {
        return throwable == null ? "" : Log.getStackTraceString(throwable);
    }
}
