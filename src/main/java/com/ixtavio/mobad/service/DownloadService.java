package com.ixtavio.mobad.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * The app-download service DownloadServiceManager starts and binds to, over the manager's
 * Messenger protocol (1 start, 2 cancel, 4 pause, 5 delete, 7 client leaves; replies 101 to 107).
 * The bundle keys of the tasks and replies are hidden strings of the manager, so a task's URL,
 * MD5 and file cannot be read here and no task is run.
 */
public class DownloadService extends Service {
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every request names its task only under a hidden key; it ends here.
        }
    });

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }
}
