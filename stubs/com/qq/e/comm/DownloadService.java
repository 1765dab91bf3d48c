/* Stand-in for the com.qq.e ad SDK core (not on Maven Central): the members the project calls. */
package com.qq.e.comm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Downloads advertised apps; the stand-in downloads nothing. */
public class DownloadService extends Service {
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
