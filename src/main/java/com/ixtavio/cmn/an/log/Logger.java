package com.ixtavio.cmn.an.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.ixtavio.cmn.an.device.usertrace.TraceLogUtil;
import com.ixtavio.cmn.an.device.util.SystemUtils;

/**
 * Logging facade of the ad platform: lines go to logcat (tag, message, throwable or the joined
 * parts) only while the debug switch is on (the device flag, or TraceLogUtil.enable()).
 */
public final class Logger {

    private static volatile Boolean deviceFlag;

    private Logger() {
    }

    public static boolean isEnabled() {
        if (TraceLogUtil.isLogEnabled()) {
            return true;
        }
        Boolean flag = deviceFlag;
        if (flag == null) {
            try {
                flag = SystemUtils.isFlagSet();
            } catch (Throwable e) {
                flag = Boolean.FALSE;
            }
            deviceFlag = flag;
        }
        return flag;
    }

    public static boolean isDebuggable(Context context) {
        try {
            return context != null
                    && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Throwable e) {
            return false;
        }
    }

    private static void print(int level, String tag, Object msg, Throwable tr) {
        if (!isEnabled()) {
            return;
        }
        String text = String.valueOf(msg);
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(level, tag == null ? "" : tag, text);
    }

    private static String join(Object... parts) {
        if (parts == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < parts.length; index++) {
            Object part = parts[index];
            builder.append(part instanceof byte[] ? ((byte[]) part).length + " bytes" : part);
            if (index < parts.length - 1) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    private static Throwable asThrowable(Object value) {
        return value instanceof Throwable ? (Throwable) value : null;
    }

    public static void verbose(String tag, String msg) {
        print(Log.VERBOSE, tag, msg, null);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        print(Log.VERBOSE, tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        print(Log.DEBUG, tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        print(Log.DEBUG, tag, msg, tr);
    }

    public static void debug(String tag, String msg, Object... args) {
        if (args != null && args.length == 1 && args[0] instanceof Throwable) {
            print(Log.DEBUG, tag, msg, (Throwable) args[0]);
        } else {
            print(Log.DEBUG, tag, msg + " " + join(args), null);
        }
    }

    public static void debug(String tag, Object[] parts) {
        print(Log.DEBUG, tag, join(parts), null);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable tr) {
        print(Log.INFO, tag, msg, tr);
    }

    public static void info(String tag, String msg, Object value) {
        print(Log.INFO, tag, msg + " " + join(value), null);
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        print(Log.WARN, tag, msg, tr);
    }

    public static void warn(String tag, String msg, Object value) {
        print(Log.WARN, tag, msg + " " + join(value), null);
    }

    public static void error(String tag, String msg) {
        print(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        print(Log.ERROR, tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        debug(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        warn(tag, msg, tr);
    }

    public static void errorValue(String tag, String msg, Object value) {
        Throwable tr = asThrowable(value);
        print(Log.ERROR, tag, tr != null ? msg : msg + " " + join(value), tr);
    }

    public static void debugParts(String tag, Object... parts) {
        print(Log.DEBUG, tag, join(parts), null);
    }

    public static void notice(String tag, String msg, Throwable tr) {
        info(tag, msg, tr);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        debug(tag, msg, tr);
    }

    public static void notice(String tag, String msg) {
        info(tag, msg);
    }

    public static void debugThrowable(String tag, String msg, Throwable tr) {
        debug(tag, msg, tr);
    }

    public static void debugValues(String tag, String msg, Object value) {
        print(Log.DEBUG, tag, msg + " " + join(value), null);
    }

    public static void errorWithCause(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }
}
