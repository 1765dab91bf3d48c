package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The public face of the download library: start downloads and ask about them. */
public class Downloader {

    private static volatile Downloader instance;
    private final Context context;
    private final SparseArray<DownloadTask> tasks = new SparseArray<>();
    private volatile ReserveWifiStatusListener reserveWifiStatusListener;

    private Downloader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DownloadCore.setAppContext(this.context);
    }

    public static Downloader getInstance(Context context) {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new Downloader(context);
                }
            }
        }
        return instance;
    }

    /** A new download request. */
    public static DownloadTask with(Context context) {
        getInstance(context);
        return new DownloadTask(context);
    }

    /** Remembers the task of a download, so a restart keeps its listeners. */
    public void register(DownloadTask task) {
        synchronized (tasks) {
            tasks.put(task.getDownloadId(), task);
        }
        DownloadCore.getDownloadCache().updateDownloadInfo(task.getDownloadInfo());
    }

    public DownloadTask getTask(int id) {
        synchronized (tasks) {
            return tasks.get(id);
        }
    }

    public DownloadInfo getDownloadInfo(int id) {
        return DownloadCore.getDownloadCache().getDownloadInfo(id);
    }

    /** Runs a known download again, from the ranges already written. */
    public void restart(int id) {
        DownloadInfo info = getDownloadInfo(id);
        if (info == null) {
            return;
        }
        DownloadTask previous;
        synchronized (tasks) {
            previous = tasks.get(id);
        }
        DownloadTask task = new DownloadTask(context, info, previous);
        synchronized (tasks) {
            tasks.put(id, task);
        }
        DownloadCore.getDownloadServiceHandler().dispatchTask(task);
    }

    /** Pauses a running download. */
    public void pause(int id) {
        DownloadCore.getDownloadEventListener().pause(id);
    }

    /** Stops a download and forgets it, its temp file and its finished file. */
    public void clearDownloadData(int id) {
        DownloadCore.getDownloadEventListener().cancel(id);
        DownloadInfo info = getDownloadInfo(id);
        if (info != null) {
            new File(info.getTempPath(), info.getTempName()).delete();
            if (!TextUtils.isEmpty(info.getSavePath()) && !TextUtils.isEmpty(info.getName())) {
                new File(info.getSavePath(), info.getName()).delete();
            }
        }
        DownloadCore.getDownloadCache().removeDownloadInfo(id);
        synchronized (tasks) {
            tasks.remove(id);
        }
    }

    public List<DownloadInfo> getSuccessedDownloadInfosWithMimeType(String mimeType) {
        List<DownloadInfo> result = new ArrayList<>();
        for (DownloadInfo info : DownloadCore.getDownloadCache().getAllDownloadInfo()) {
            if (info.getStatus() == -3 && TextUtils.equals(mimeType, info.getMimeType())) {
                result.add(info);
            }
        }
        return result;
    }

    /** Whether the service runs in the foreground (the id is not needed: one service runs them all). */
    public boolean isDownloadServiceForeground(int id) {
        return DownloadCore.getDownloadServiceHandler().isForeground();
    }

    public ReserveWifiStatusListener getReserveWifiStatusListener() {
        return reserveWifiStatusListener;
    }

    public void setReserveWifiStatusListener(ReserveWifiStatusListener listener) {
        reserveWifiStatusListener = listener;
    }
}
