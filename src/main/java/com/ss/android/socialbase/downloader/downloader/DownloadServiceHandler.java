package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;
import android.content.Intent;
import android.os.IBinder;

import com.ss.android.socialbase.downloader.model.DownloadTask;

import java.lang.ref.WeakReference;

/** What DownloadService delegates to, and how tasks reach the running service. */
public interface DownloadServiceHandler {
    void onStartCommand(Intent intent, int flags, int startId);

    IBinder onBind(Intent intent);

    void onServiceStart();

    void attachToService(ServiceCallback callback);

    void onTaskStarted(DownloadTask task);

    void markStopped();

    void cancelNotification(int downloadId);

    void setServiceRef(WeakReference ref);

    boolean isRunning();

    void dispatchTask(DownloadTask task);

    boolean isForeground();

    void startForeground(int id, Notification notification);

    void stopForeground(boolean removeNotification);

    void scheduleStart();
}
