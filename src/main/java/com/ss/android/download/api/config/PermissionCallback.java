package com.ss.android.download.api.config;

/** Told the outcome of a permission request. */
public interface PermissionCallback {

    void onGranted();

    void onDenied(String permission);
}
