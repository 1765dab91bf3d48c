package com.ss.android.adsdk.api;

/** Reports the state of the ad downloads when asked (at start, in the background, on a timer). */
public interface DownloadEventListener {

    void scheduleReport(int mode);
}
