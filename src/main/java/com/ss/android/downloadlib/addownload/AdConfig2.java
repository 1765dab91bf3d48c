package com.ss.android.downloadlib.addownload;

import android.app.Activity;
import android.content.Context;

import com.ss.android.download.api.config.AppLaunchHandler;
import com.ss.android.download.api.config.CleanSpaceHandler;
import com.ss.android.download.api.config.DownloadCheckHandler;
import com.ss.android.download.api.config.DownloadController;
import com.ss.android.download.api.config.PermissionChecker;
import com.ss.android.downloadlib.addownload.dialog.ConfirmDialogCallback;
import com.ss.android.sdk.core.config.Downloader2;
import com.ss.android.download.api.config.DownloadMonitor;
import com.ss.android.download.api.config.EventLogger;
import com.ss.android.download.api.config.OpenAppListener;
import com.ss.android.download.api.config.OpenResultCallback;
import com.ss.android.downloadad.api.config.UnknownInstallDialogListener;
import com.ss.android.downloadsdk.api.config.CleanCacheListener;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/** The host's setup of the ad-download layer: its context and the callbacks it hands in. */
public class AdConfig2 {

    private static volatile Context context;
    private static volatile UnknownInstallDialogListener unknownInstallDialogListener;
    private static volatile EventLogger eventLogger;
    private static volatile DownloadMonitor monitor;
    private static volatile CleanCacheListener cacheCleaner;
    private static volatile AppLaunchHandler appLaunchHandler;
    private static volatile OpenAppListener openEventListener;
    private static volatile OpenResultCallback openResultCallback;
    private static volatile JSONObject settings;
    private static volatile CleanSpaceHandler cleanSpaceHandler;
    private static volatile DownloadCheckHandler downloadChecker;
    private static volatile PermissionChecker permissionChecker;
    private static volatile DownloadController downloadController;
    private static volatile ConfirmDialogCallback dialogCallback;
    private static volatile Downloader2 network;
    private static volatile WeakReference<Activity> activity;
    private static final OpenAppListener NO_OPEN_LISTENER = (context, model, controller, eventConfig, packageName, scene) -> { };
    private static final OpenResultCallback NO_OPEN_RESULT = (context, model, controller, eventConfig, packageName, source) -> { };

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext == null ? null
                : appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static UnknownInstallDialogListener getUnknownInstallDialogListener() {
        return unknownInstallDialogListener;
    }

    public static void setUnknownInstallDialogListener(UnknownInstallDialogListener listener) {
        unknownInstallDialogListener = listener;
    }

    public static EventLogger getEventLogger() {
        return eventLogger;
    }

    public static void setEventLogger(EventLogger logger) {
        eventLogger = logger;
    }

    public static DownloadMonitor getMonitor() {
        return monitor;
    }

    public static void setMonitor(DownloadMonitor downloadMonitor) {
        monitor = downloadMonitor;
    }

    public static CleanCacheListener getCacheCleaner() {
        return cacheCleaner;
    }

    public static void setCacheCleaner(CleanCacheListener cleaner) {
        cacheCleaner = cleaner;
    }

    public static AppLaunchHandler getAppLaunchHandler() {
        return appLaunchHandler;
    }

    public static void setAppLaunchHandler(AppLaunchHandler handler) {
        appLaunchHandler = handler;
    }

    /** The host's open listener (one that does nothing until it hands one in). */
    public static OpenAppListener getOpenEventListener() {
        OpenAppListener listener = openEventListener;
        return listener != null ? listener : NO_OPEN_LISTENER;
    }

    public static void setOpenEventListener(OpenAppListener listener) {
        openEventListener = listener;
    }

    /** The host's open-result callback (one that does nothing until it hands one in). */
    public static OpenResultCallback getOpenResultCallback() {
        OpenResultCallback callback = openResultCallback;
        return callback != null ? callback : NO_OPEN_RESULT;
    }

    public static void setOpenResultCallback(OpenResultCallback callback) {
        openResultCallback = callback;
    }

    /** The host's settings of the ad-download layer (empty until it hands them in). */
    public static JSONObject getSettings() {
        JSONObject json = settings;
        return json != null ? json : new JSONObject();
    }

    public static void setSettings(JSONObject json) {
        settings = json;
    }

    /** The downloader's global settings. */
    public static DownloadSettings getDownloadSettings() {
        return DownloadSettings.obtainGlobal();
    }

    public static CleanSpaceHandler getCleanSpaceHandler() {
        return cleanSpaceHandler;
    }

    public static void setCleanSpaceHandler(CleanSpaceHandler handler) {
        cleanSpaceHandler = handler;
    }

    public static DownloadCheckHandler getDownloadChecker() {
        return downloadChecker;
    }

    public static void setDownloadChecker(DownloadCheckHandler checker) {
        downloadChecker = checker;
    }

    public static PermissionChecker getPermissionChecker() {
        return permissionChecker;
    }

    public static void setPermissionChecker(PermissionChecker checker) {
        permissionChecker = checker;
    }

    /** The host's UI factory. */
    public static DownloadController getDownloadController() {
        return downloadController;
    }

    public static void setDownloadController(DownloadController controller) {
        downloadController = controller;
    }

    /** Told the buttons of the download-finished dialog. */
    public static ConfirmDialogCallback getDialogCallback() {
        return dialogCallback;
    }

    public static void setDialogCallback(ConfirmDialogCallback callback) {
        dialogCallback = callback;
    }

    public static Downloader2 getNetwork() {
        return network;
    }

    public static void setNetwork(Downloader2 downloader) {
        network = downloader;
    }

    /** The delegate activity now showing, if any. */
    public static Activity getActivity() {
        WeakReference<Activity> ref = activity;
        return ref == null ? null : ref.get();
    }

    public static void setActivity(Activity current) {
        activity = current == null ? null : new WeakReference<>(current);
    }
}
