package com.ixtavio.mobad.ad2;

/**
 * Text of an SDK error for the statistics report: the raw code and the SDK's message.
 */
public final class ErrorUtil {
    private ErrorUtil() {
    }

    public static String buildMessage(int code, String message) {
        return code + ":" + (message == null ? "" : message);
    }
}
