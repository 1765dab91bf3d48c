package com.ixtavio.mobad.cmn.service.market;

import android.content.Context;

import com.ixtavio.fetch.core.FetchCallback;
import com.ixtavio.fetch.core.Fetcher;
import com.ixtavio.mobad.cmn.service.file.FileService;
import com.ixtavio.mobad.download.ApkInstaller;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads an ad's app and hands it to the system installer; the listener hears of each step,
 * and of the install once the package monitor reports it.
 */
public class MarketDownloadManager {
    public static final int TYPE_DOWNLOAD = 1;
    public static final int TYPE_INSTALL = 2;
    private static volatile MarketDownloadManager instance;
    private final Context context;
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private volatile String appId;
    private volatile String appKey;

    private static final class Task {
        final String appKey;
        final MarketDownloadListener listener;
        volatile boolean installing;

        Task(String appKey, MarketDownloadListener listener) {
            this.appKey = appKey;
            this.listener = listener;
        }
    }

    private MarketDownloadManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static MarketDownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MarketDownloadManager.class) {
                if (instance == null) {
                    instance = new MarketDownloadManager(context);
                }
            }
        }
        return instance;
    }

    public void init(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * A download already running for the package is not started again.
     */
    public void download(final String appKey, final String packageName, String downloadUrl, String signature,
            final MarketDownloadListener listener) {
        if (packageName == null || downloadUrl == null) {
            if (listener != null) {
                listener.onDownloadFailed(TYPE_DOWNLOAD, -1, appKey, packageName, "no package or url");
            }
            return;
        }
        final Task task = new Task(appKey, listener);
        Task existing = tasks.putIfAbsent(packageName, task);
        if (existing != null && (!existing.installing || !tasks.replace(packageName, existing, task))) {
            return;
        }
        final File file = FileService.getInstance().getFile(context, downloadUrl);
        if (file == null) {
            tasks.remove(packageName);
            if (listener != null) {
                listener.onDownloadFailed(TYPE_DOWNLOAD, -1, appKey, packageName, "no storage");
            }
            return;
        }
        if (listener != null) {
            listener.onDownloadStart(TYPE_DOWNLOAD, 0, appKey, packageName);
        }
        Fetcher.fetch(downloadUrl, file.getAbsolutePath(), new FetchCallback() {
            @Override
            public void onResult(boolean success, String message) {
                if (!success) {
                    tasks.remove(packageName);
                    if (listener != null) {
                        listener.onDownloadFailed(TYPE_DOWNLOAD, -1, appKey, packageName, message);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onDownloadComplete(TYPE_DOWNLOAD, 0, appKey, packageName);
                    listener.onInstallStart(TYPE_INSTALL, 0, appKey, packageName);
                }
                task.installing = true;
                ApkInstaller.install(context, file);
            }
        });
    }

    /**
     * Called when the package monitor saw the package installed.
     */
    public void notifyInstalled(String packageName) {
        Task task = packageName != null ? tasks.remove(packageName) : null;
        if (task != null && task.listener != null) {
            task.listener.onInstallComplete(TYPE_INSTALL, 0, task.appKey, packageName);
        }
    }

    public boolean isDownloading(String packageName) {
        return packageName != null && tasks.containsKey(packageName);
    }
}
