package com.ss.android.downloadlib.launch;

/** Told whether the installed app can be launched. */
public interface InstallCheckCallback {

    void onChecked(boolean readyToLaunch);
}
