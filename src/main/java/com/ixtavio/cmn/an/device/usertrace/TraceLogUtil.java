package com.ixtavio.cmn.an.device.usertrace;

/**
 * The trace-log switch: once enabled (by TraceUploader when the device flag is set, or by the
 * host), the logging facade prints and trace writers keep their lines.
 */
public class TraceLogUtil {

    private static volatile boolean logEnabled = false;

    public static void enable() {
        logEnabled = true;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
