package com.ixtavio.mobad.cmn.service.pkginstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * Receives the system's package-added broadcasts while started and hands them to
 * PkgInstallManager.
 */
public class PkgInstallMonitor {
    private static volatile PkgInstallMonitor instance;
    private final Context context;
    private BroadcastReceiver receiver;

    private PkgInstallMonitor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static PkgInstallMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (PkgInstallMonitor.class) {
                if (instance == null) {
                    instance = new PkgInstallMonitor(context);
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Uri data = intent.getData();
                String packageName = data != null ? data.getSchemeSpecificPart() : null;
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                    PkgInstallManager.getInstance(context).onPackageAdded(packageName);
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(receiver, filter);
    }

    public synchronized void stop() {
        if (receiver == null) {
            return;
        }
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    public synchronized boolean isStarted() {
        return receiver != null;
    }
}
