package com.bykv.vk.talsanor.sensor;

/**
 * Log sink of the playable bridge; silent until a listener is set.
 */
public class JsLogger {
    private static volatile LogListener listener;

    public interface LogListener {
        void debug(String tag, String message);

        void error(String tag, String message, Throwable throwable);
    }

    public static void setLogListener(LogListener logListener) {
        listener = logListener;
    }

    public static void debug(String tag, String message) {
        LogListener current = listener;
        if (current != null) {
            current.debug(tag, message);
        }
    }

    public static void error(String tag, String message, Throwable throwable) {
        LogListener current = listener;
        if (current != null) {
            current.error(tag, message, throwable);
        }
    }
}
