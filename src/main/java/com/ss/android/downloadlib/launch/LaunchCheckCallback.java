package com.ss.android.downloadlib.launch;

/** Told whether launching an installed app was held back. */
public interface LaunchCheckCallback {

    void onResult(boolean intercepted);
}
