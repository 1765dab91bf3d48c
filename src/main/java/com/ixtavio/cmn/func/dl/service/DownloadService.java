package com.ixtavio.cmn.func.dl.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ixtavio.cmn.func.dl.base.DownloadApi;
import com.ixtavio.cmn.func.dl.base.DownloadConfig2;

/**
 * Runs the download manager in a service, so downloads go on while the app's screens are gone.
 * Clients bind to it (DownloadRemoteManager) and reach the manager through its binder.
 */
public class DownloadService extends Service {

    private DownloadConfig2 manager;

    public final class LocalBinder extends Binder {
        public DownloadApi getApi() {
            return manager;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        manager = new DownloadConfig2(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }
}
