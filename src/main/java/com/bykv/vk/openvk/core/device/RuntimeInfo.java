package com.bykv.vk.openvk.core.device;

import android.app.ActivityManager;
import android.content.Context;

import org.json.JSONObject;

/**
 * The process's state at a crash: heap use, thread count and whether the device is low on memory.
 */
public class RuntimeInfo {
    public static String collect(Context context) {
        JSONObject json = new JSONObject();
        try {
            Runtime runtime = Runtime.getRuntime();
            json.put("heap_max", runtime.maxMemory());
            json.put("heap_used", runtime.totalMemory() - runtime.freeMemory());
            json.put("threads", Thread.activeCount());
            ActivityManager am = context == null ? null
                    : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                json.put("low_memory", info.lowMemory);
                json.put("avail_mem", info.availMem);
            }
        } catch (Throwable ignored) {
        }
        return json.toString();
    }
}
