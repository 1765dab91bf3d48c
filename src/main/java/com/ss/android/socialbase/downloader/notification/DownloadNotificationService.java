package com.ss.android.socialbase.downloader.notification;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ss.android.socialbase.downloader.codeformat.DownloadUtils;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.impls.NetworkRetryScheduler;
import com.ss.android.socialbase.downloader.network.NetworkStatus;

/**
 * Gets the system events DownloadReceiver forwards: on each it looks at the network and lets the
 * retry scheduler restart what failed (wifi back, or another network back).
 */
public class DownloadNotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DownloadCore.setAppContext(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NetworkStatus.refreshState();
        if (NetworkStatus.wifiConnected) {
            NetworkRetryScheduler.getInstance().onWifiEnabled();
        } else if (DownloadUtils.isNetworkAvailable(this)) {
            NetworkRetryScheduler.getInstance().onMobileEnabled();
        }
        return START_NOT_STICKY;
    }
}
