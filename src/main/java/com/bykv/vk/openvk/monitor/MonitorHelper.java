package com.bykv.vk.openvk.monitor;

import com.bytedance.looper.monitor.LooperMonitor;

/**
 * Starts the main-looper monitor (100 samples, default interval) once, before the crash
 * monitor is registered.
 */
public class MonitorHelper {
    private static boolean started;

    public static synchronized void init() {
        if (started) {
            return;
        }
        started = true;
        LooperMonitor.init(100, 0);
    }
}
