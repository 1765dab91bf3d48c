package com.ss.android.socialbase.downloader.network;

import com.ss.android.socialbase.downloader.codeformat.DownloadUtils;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;

/** The last seen network state, refreshed before each download run. */
public class NetworkStatus {

    public static volatile boolean wifiConnected;

    public static void refreshState() {
        wifiConnected = DownloadUtils.isWifi(DownloadCore.getAppContext());
    }
}
