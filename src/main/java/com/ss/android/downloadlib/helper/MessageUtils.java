package com.ss.android.downloadlib.helper;

import com.ss.android.download.api.config.PermissionCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Hands the outcome of a permission request made through the delegate activity to who asked (by its message). */
public class MessageUtils {

    private static final Map<String, PermissionCallback> CALLBACKS = new ConcurrentHashMap<>();

    /** Who waits for the request under that message. */
    public static void addCallback(String message, PermissionCallback callback) {
        if (message != null && callback != null) {
            CALLBACKS.put(message, callback);
        }
    }

    public static void onPermissionGranted(String message) {
        PermissionCallback callback = message == null ? null : CALLBACKS.remove(message);
        if (callback != null) {
            callback.onGranted();
        }
    }

    public static void onPermissionDenied(String message, String permission) {
        PermissionCallback callback = message == null ? null : CALLBACKS.remove(message);
        if (callback != null) {
            callback.onDenied(permission);
        }
    }
}
