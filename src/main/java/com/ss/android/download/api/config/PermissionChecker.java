package com.ss.android.download.api.config;

import android.app.Activity;

/** The host's permission requests: asks for permissions and takes the system's answer. */
public interface PermissionChecker {

    void requestPermission(Activity activity, String[] permissions, PermissionCallback callback);

    void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
