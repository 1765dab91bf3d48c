package com.ss.android.socialbase.appdownloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The target of the download notification's button and click intents. Their action names and
 * extras are hidden strings of AppDownloadNotification, so no action is told apart here yet.
 */
public class DownloadHandlerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
