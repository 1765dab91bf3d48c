package com.ixtavio.cmn.base.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The wall-clock time in ms, and today's date as yyyyMMdd.
 */
public class TimeHelper {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
