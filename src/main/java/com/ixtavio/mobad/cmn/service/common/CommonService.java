package com.ixtavio.mobad.cmn.service.common;

import android.content.Context;
import android.content.Intent;

import com.ixtavio.mobad.service.DownloadService;

/**
 * Starts the SDK's common background service, the app-download service, once the own provider is
 * initialised; later calls do nothing.
 */
public class CommonService {
    private static volatile CommonService instance;
    private final Context context;
    private boolean started;

    private CommonService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CommonService getInstance(Context context) {
        if (instance == null) {
            synchronized (CommonService.class) {
                if (instance == null) {
                    instance = new CommonService(context);
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        context.startService(new Intent(context, DownloadService.class));
        started = true;
    }
}
