package com.ss.android.socialbase.downloader.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

/** One download's notification: the state it shows and how often it has been shown. */
public abstract class NotificationItem {

    private final int id;
    private final String title;
    private final long when = System.currentTimeMillis();
    private int status;
    private long curBytes;
    private long totalBytes;
    private int updateCount;
    private boolean ongoing;
    protected Notification notification;

    public NotificationItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getStatus() {
        return status;
    }

    public long getWhen() {
        return when;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public long getCurBytes() {
        return curBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public boolean isOngoing() {
        return ongoing;
    }

    public void setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
    }

    /** Posts the notification under the download id; null posts nothing. */
    public void showNotification(Notification notification) {
        Context context = DownloadCore.getAppContext();
        if (notification == null || context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
        updateCount++;
    }

    public abstract void updateNotification(BaseException e, boolean indeterminate);

    public void updateDownloadInfo(DownloadInfo info) {
        status = info.getStatus();
        curBytes = info.getCurBytes();
        totalBytes = info.getTotalBytes();
    }
}
