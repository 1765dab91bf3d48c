package com.ixtavio.mobad.cmn.service.pkginstall;

import android.content.Context;

import com.ixtavio.mobad.model.data.AdItemData;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Watches the apps the ads download: when the package monitor sees one installed (or its install
 * fail or be cancelled), the ad that asked for it and every registered listener are told.
 */
public class PkgInstallManager {
    private static volatile PkgInstallManager instance;
    private final Map<String, Watch> watches = new ConcurrentHashMap<>();
    private final Set<Listener> listeners = new CopyOnWriteArraySet<>();
    private volatile Context context;

    /**
     * Told about installs of the app an ad asked to download.
     */
    public interface InstallCallback {
        void onInstalled(AdItemData adItemData, String packageName);

        void onInstallFailed(AdItemData adItemData, String packageName);

        void onOpened(AdItemData adItemData, String packageName);
    }

    /**
     * Told about installs of any watched app.
     */
    public interface Listener {
        void onInstalled(AdItemData adItemData, String packageName);

        void onInstallFailed(AdItemData adItemData, String packageName);

        void onInstallCanceled(AdItemData adItemData, String packageName);
    }

    private static final class Watch {
        final AdItemData adItemData;
        final InstallCallback callback;

        Watch(AdItemData adItemData, InstallCallback callback) {
            this.adItemData = adItemData;
            this.callback = callback;
        }
    }

    public static PkgInstallManager getInstance() {
        if (instance == null) {
            synchronized (PkgInstallManager.class) {
                if (instance == null) {
                    instance = new PkgInstallManager();
                }
            }
        }
        return instance;
    }

    public static PkgInstallManager getInstance(Context context) {
        PkgInstallManager manager = getInstance();
        if (manager.context == null && context != null) {
            manager.init(context);
        }
        return manager;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Starts receiving the system's package events.
     */
    public void register(Context context) {
        if (this.context == null) {
            init(context);
        }
        PkgInstallMonitor.getInstance(context).start();
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void watch(String packageName, AdItemData adItemData) {
        watchWithCallback(packageName, null, adItemData);
    }

    public void watchWithCallback(String packageName, InstallCallback callback, AdItemData adItemData) {
        if (packageName != null) {
            watches.put(packageName, new Watch(adItemData, callback));
        }
    }

    public boolean isWatched(String packageName) {
        return packageName != null && watches.containsKey(packageName);
    }

    /**
     * Called by the package monitor when a package was added.
     */
    public void onPackageAdded(String packageName) {
        Watch watch = packageName != null ? watches.remove(packageName) : null;
        if (watch == null) {
            return;
        }
        if (watch.adItemData != null) {
            watch.adItemData.setMarketInstalled(true);
        }
        if (watch.callback != null) {
            watch.callback.onInstalled(watch.adItemData, packageName);
        }
        for (Listener listener : listeners) {
            listener.onInstalled(watch.adItemData, packageName);
        }
    }

    /**
     * Called when the install of a watched package failed or was cancelled.
     */
    public void onInstallEnded(String packageName, boolean canceled) {
        Watch watch = packageName != null ? watches.remove(packageName) : null;
        if (watch == null) {
            return;
        }
        if (watch.callback != null) {
            watch.callback.onInstallFailed(watch.adItemData, packageName);
        }
        for (Listener listener : listeners) {
            if (canceled) {
                listener.onInstallCanceled(watch.adItemData, packageName);
            } else {
                listener.onInstallFailed(watch.adItemData, packageName);
            }
        }
    }
}
