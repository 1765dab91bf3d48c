package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * The handler DownloadService runs with: a dispatch while the service is down starts it; once it
 * runs, the queued tasks go to the engine.
 */
public class DefaultDownloadServiceHandler extends BaseDownloadService {

    @Override
    protected void bindToService(Context context, ServiceConnection serviceConnection) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        if (serviceConnection != null) {
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onServiceStart() {
        isRunning = true;
        flushPendingTasks();
    }
}
