/* Stand-in for the com.qq.e ad SDK core (not on Maven Central): the members the project calls. */
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.ManifestChecker;
import com.qq.e.comm.managers.plugin.PM;
import com.qq.e.comm.managers.setting.SM;
import com.qq.e.comm.managers.status.APPStatus;
import com.qq.e.comm.managers.status.DeviceStatus;
import com.qq.e.comm.report.StatReporter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Starts the SDK for an app id: checks the manifest, sets up settings, plugin and status, and
 * sends the launch report once per process.
 */
public final class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile Context appContext;
    private volatile PM pm;
    private volatile SM sm;

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public Context getAppContext() {
        return appContext;
    }

    public PM getPM() {
        return pm;
    }

    public synchronized boolean initWith(Context context, String appId) {
        long start = System.nanoTime();
        if (pm != null) {
            return true;
        }
        if (!ManifestChecker.checkManifest(context)) {
            return false;
        }
        appContext = context.getApplicationContext();
        sm = new SM();
        pm = new PM(appContext, executor);
        StatReporter.getInstance().report(appContext, sm, pm, new DeviceStatus(appContext),
                new APPStatus(appId, appContext), start);
        return true;
    }
}
