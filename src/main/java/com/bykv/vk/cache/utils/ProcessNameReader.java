package com.bykv.vk.cache.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

/**
 * Name of the current process.
 */
public class ProcessNameReader {
    private static volatile String processName;

    public static String getProcessName(Context context) {
        if (processName != null) {
            return processName;
        }
        String name = Application.getProcessName();
        if (name == null && context != null) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null && manager.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        processName = name;
        return name;
    }
}
