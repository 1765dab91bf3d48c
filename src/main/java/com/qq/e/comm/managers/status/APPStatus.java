package com.qq.e.comm.managers.status;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/** The host app's facts: package, app id given at init, version and label. */
public class APPStatus {
    private final String appId;
    private final Context context;

    public APPStatus(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public String getAPPID() {
        return appId;
    }

    public String getAPPName() {
        return context.getPackageName();
    }

    public String getAPPVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public String getAPPRealName() {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : context.getPackageManager().getApplicationLabel(info);
        return label == null ? null : label.toString();
    }
}
