package com.ss.android.socialbase.downloader.depend;

/** A MonitorDepend that also wants the statuses it lists. */
public interface StatusMonitorDepend extends MonitorDepend {
    int[] getMonitorStatus();
}
