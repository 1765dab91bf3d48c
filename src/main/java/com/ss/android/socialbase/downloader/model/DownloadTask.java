package com.ss.android.socialbase.downloader.model;

import android.content.Context;

import com.ss.android.socialbase.downloader.depend.DownloadDepend;
import com.ss.android.socialbase.downloader.depend.IDownloadInterceptor;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.depend.MonitorDepend;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.downloader.Downloader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A download request and what goes with it while it runs: its DownloadInfo, listeners, interceptor
 * and monitors. Built through Downloader.with(context); download() hands it to the service.
 */
public class DownloadTask {

    private final Context context;
    private final DownloadInfo downloadInfo = new DownloadInfo();
    private final List<IDownloadListener> listeners = new CopyOnWriteArrayList<>();
    private IDownloadInterceptor interceptor;
    private MonitorDepend monitorDepend;
    private DownloadDepend depend;

    public DownloadTask(Context context) {
        this.context = context;
    }

    /** A task for a download already known (restart). */
    public DownloadTask(Context context, DownloadInfo info, DownloadTask previous) {
        this.context = context;
        copy(info, downloadInfo);
        if (previous != null) {
            listeners.addAll(previous.listeners);
            interceptor = previous.interceptor;
            monitorDepend = previous.monitorDepend;
            depend = previous.depend;
        }
    }

    private static void copy(DownloadInfo from, DownloadInfo to) {
        to.setId(from.getId());
        to.setUrl(from.getUrl());
        to.setName(from.getName());
        to.setTitle(from.getTitle());
        to.setSavePath(from.getSavePath());
        to.setTempPath(from.getTempPath());
        to.setMimeType(from.getMimeType());
        to.setPackageName(from.getPackageName());
        to.setMd5(from.getMd5());
        to.seteTag(from.geteTag());
        to.setExtra(from.getExtra());
        to.setOnlyWifi(from.isOnlyWifi());
        to.setRetryCount(from.getRetryCount());
        to.setBackUpUrls(from.getBackUpUrls());
        to.setBackUpUrlRetryCount(from.getBackUpUrlRetryCount());
        to.setExtraHeaders(from.getExtraHeaders());
        to.setCurBytes(from.getCurBytes());
        to.setTotalBytes(from.getTotalBytes());
        to.setStatus(from.getStatus());
    }

    public DownloadTask url(String url) {
        downloadInfo.setUrl(url);
        return this;
    }

    public DownloadTask name(String name) {
        downloadInfo.setName(name);
        return this;
    }

    public DownloadTask title(String title) {
        downloadInfo.setTitle(title);
        return this;
    }

    public DownloadTask savePath(String savePath) {
        downloadInfo.setSavePath(savePath);
        return this;
    }

    public DownloadTask onlyWifi(boolean onlyWifi) {
        downloadInfo.setOnlyWifi(onlyWifi);
        return this;
    }

    public DownloadTask retryCount(int retryCount) {
        downloadInfo.setRetryCount(retryCount);
        return this;
    }

    public DownloadTask mimeType(String mimeType) {
        downloadInfo.setMimeType(mimeType);
        return this;
    }

    public DownloadTask packageName(String packageName) {
        downloadInfo.setPackageName(packageName);
        return this;
    }

    public DownloadTask md5(String md5) {
        downloadInfo.setMd5(md5);
        return this;
    }

    public DownloadTask backUpUrls(List<String> backUpUrls) {
        downloadInfo.setBackUpUrls(backUpUrls);
        return this;
    }

    /** Attempts on each backup URL once the download has moved to it. */
    public DownloadTask backUpUrlRetryCount(int count) {
        downloadInfo.setBackUpUrlRetryCount(count);
        return this;
    }

    public DownloadTask subThreadListener(IDownloadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public DownloadTask interceptor(IDownloadInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public DownloadTask monitorDepend(MonitorDepend monitorDepend) {
        this.monitorDepend = monitorDepend;
        return this;
    }

    public DownloadTask depend(DownloadDepend depend) {
        this.depend = depend;
        return this;
    }

    /** Starts the download unless the interceptor stops it; returns its id, 0 if stopped. */
    public int download() {
        if (interceptor != null && interceptor.intercepte()) {
            return 0;
        }
        DownloadCore.setAppContext(context);
        int id = DownloadCore.getIdGenerator().generate(downloadInfo.getUrl(), downloadInfo.getSavePath());
        downloadInfo.setId(id);
        Downloader.getInstance(context).register(this);
        DownloadCore.getDownloadServiceHandler().dispatchTask(this);
        return id;
    }

    public int getDownloadId() {
        return downloadInfo.getId();
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public List<IDownloadListener> getListeners() {
        return listeners;
    }

    public MonitorDepend getMonitorDepend() {
        return monitorDepend;
    }

    public DownloadDepend getDepend() {
        return depend;
    }
}
