package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.db.SqliteDownloadDao;
import com.ss.android.socialbase.downloader.depend.DownloadCompleteHandler;
import com.ss.android.socialbase.downloader.impls.DownloadCacheWrapper;
import com.ss.android.socialbase.downloader.impls.DownloadEventListener;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.HttpHeader;
import com.ss.android.socialbase.downloader.monitor.MonitorCallback;
import com.ss.android.socialbase.downloader.monitor.MonitorDispatcher;
import com.ss.android.socialbase.downloader.network.DefaultHttpResponse;
import com.ss.android.socialbase.downloader.network.HttpResponse;
import com.ss.android.socialbase.downloader.network.IDownloadHttpService;
import com.ss.android.socialbase.downloader.thread.DefaultThreadFactory;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The download library's shared parts: the app context, thread pools, cache, service handler,
 * engine, HTTP client and the host's monitors (set by DownloaderBuilder).
 */
public class DownloadCore {

    private static volatile Context appContext;
    private static volatile DownloadServiceHandler downloadServiceHandler;
    private static volatile DownloadEventListener downloadEventListener;
    private static volatile DownloadCache downloadCache;
    private static final DownloadIdGenerator idGenerator = new DownloadIdGenerator();
    private static volatile IDownloadHttpService httpService;
    private static volatile MonitorCallback monitorCallback;
    private static volatile MonitorConfig monitorConfig;
    private static volatile MonitorDispatcher monitorDispatcher;
    private static volatile DownloadInfoListHandler downloadInfoListHandler;
    private static volatile boolean serviceNotSticky;
    private static final List<DownloadCompleteHandler> completeHandlers = new CopyOnWriteArrayList<>();

    private static final ExecutorService serviceExecutor = pool("download-service", 1);
    private static final ExecutorService defaultExecutor = pool("download-task", 3);
    private static final ExecutorService group3Executor = pool("download-group3", 2);
    private static final ExecutorService group4Executor = pool("download-group4", 2);
    private static final ExecutorService chunkExecutor = pool("download-chunk", 8);
    private static final ExecutorService threadExecutor = pool("download-misc", 2);
    private static final ExecutorService dbExecutor = pool("download-db", 1);

    private static ExecutorService pool(String name, int threads) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 15, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory(name));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static void setAppContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** Nothing to do beyond the lazy parts: each is made on first use. */
    public static void ensureInitialized() {
        getDownloadCache();
        getDownloadEventListener();
    }

    public static DownloadServiceHandler getDownloadServiceHandler() {
        if (downloadServiceHandler == null) {
            synchronized (DownloadCore.class) {
                if (downloadServiceHandler == null) {
                    downloadServiceHandler = new DefaultDownloadServiceHandler();
                }
            }
        }
        return downloadServiceHandler;
    }

    public static DownloadEventListener getDownloadEventListener() {
        if (downloadEventListener == null) {
            synchronized (DownloadCore.class) {
                if (downloadEventListener == null) {
                    downloadEventListener = new DownloadEventListener();
                }
            }
        }
        return downloadEventListener;
    }

    public static DownloadCache getDownloadCache() {
        if (downloadCache == null) {
            synchronized (DownloadCore.class) {
                if (downloadCache == null) {
                    downloadCache = new DownloadCacheWrapper(new SqliteDownloadDao());
                }
            }
        }
        return downloadCache;
    }

    public static DownloadIdGenerator getIdGenerator() {
        return idGenerator;
    }

    public static boolean isServiceNotSticky() {
        return serviceNotSticky;
    }

    static void setServiceNotSticky(boolean value) {
        serviceNotSticky = value;
    }

    /** The notification service is started at once. */
    public static boolean shouldDelayStartNotificationService() {
        return false;
    }

    /** Starts the download service if it is not running. */
    public static void handleServiceAction() {
        getDownloadServiceHandler().scheduleStart();
    }

    public static ExecutorService getExecutorService() {
        return serviceExecutor;
    }

    public static ExecutorService getExecutor() {
        return threadExecutor;
    }

    public static ExecutorService getThreadExecutor() {
        return threadExecutor;
    }

    public static ExecutorService getDefaultExecutor() {
        return defaultExecutor;
    }

    public static ExecutorService getGroup3Executor() {
        return group3Executor;
    }

    public static ExecutorService getGroup4Executor() {
        return group4Executor;
    }

    public static ExecutorService getChunkExecutor() {
        return chunkExecutor;
    }

    public static Executor getDbExecutor() {
        return dbExecutor;
    }

    public static void postDbTask(Runnable runnable) {
        dbExecutor.execute(runnable);
    }

    public static void addDownloadCompleteHandler(DownloadCompleteHandler handler) {
        if (handler != null && !completeHandlers.contains(handler)) {
            completeHandlers.add(handler);
        }
    }

    public static List<DownloadCompleteHandler> getDownloadCompleteHandlers() {
        return completeHandlers;
    }

    static void setHttpService(IDownloadHttpService service) {
        httpService = service;
    }

    public static MonitorCallback getMonitorCallback() {
        return monitorCallback;
    }

    static void setMonitorCallback(MonitorCallback callback) {
        monitorCallback = callback;
    }

    public static MonitorConfig getMonitorConfig() {
        return monitorConfig;
    }

    static void setMonitorConfig(MonitorConfig config) {
        monitorConfig = config;
    }

    public static MonitorDispatcher getMonitorDispatcher() {
        return monitorDispatcher;
    }

    static void setMonitorDispatcher(MonitorDispatcher dispatcher) {
        monitorDispatcher = dispatcher;
    }

    public static DownloadInfoListHandler getDownloadInfoListHandler() {
        return downloadInfoListHandler;
    }

    static void setDownloadInfoListHandler(DownloadInfoListHandler handler) {
        downloadInfoListHandler = handler;
    }

    /**
     * Opens a request for a range. A request to a resolved address (host given) and, when the host's
     * client fails and backup is allowed, any request go through the built-in client.
     */
    public static HttpResponse createConnection(boolean needBackup, long maxBytes, String url, String host,
                                                List<HttpHeader> headers, int retry, boolean monitor,
                                                DownloadInfo info) throws IOException {
        IDownloadHttpService service = httpService;
        if (service != null && host == null) {
            try {
                HttpResponse response = service.downloadWithConnection(info == null ? 0 : info.getId(), url, headers);
                if (response != null || !needBackup) {
                    return response;
                }
            } catch (IOException e) {
                if (!needBackup) {
                    throw e;
                }
            }
        }
        return DefaultHttpResponse.open(url, host, headers);
    }

    /** A plain GET through the host's client or the built-in one. */
    public static HttpResponse openConnection(boolean needBackup, int maxBytes, String url, List<HttpHeader> headers)
            throws IOException {
        return createConnection(needBackup, maxBytes, url, null, headers, 0, false, null);
    }
}
