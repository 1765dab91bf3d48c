package com.bykv.vk.openvk.core.applist;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the packages of the apps the user installed (system apps left out).
 */
public class AppListCollector {
    private static final AppListCollector INSTANCE = new AppListCollector();

    public static AppListCollector getInstance() {
        return INSTANCE;
    }

    /** A new, changeable list; empty when the package manager can't be read. */
    public List<String> getInstalledApps(Context context) {
        List<String> apps = new ArrayList<>();
        try {
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    apps.add(info.packageName);
                }
            }
        } catch (Throwable ignored) {
        }
        return apps;
    }
}
