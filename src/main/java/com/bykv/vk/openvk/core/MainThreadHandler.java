package com.bykv.vk.openvk.core;

import android.os.Handler;
import android.os.Looper;

import com.bykv.vk.openvk.TTCustomController;

/**
 * The handler of the main looper the SDK posts its callbacks on, and the host's privacy switches.
 */
public class MainThreadHandler {
    public static volatile TTCustomController controller;
    private static volatile Handler handler;

    public static Handler getHandler() {
        if (handler == null) {
            synchronized (MainThreadHandler.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }
}
