package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.codeformat.DownloadFlags;
import com.ss.android.socialbase.downloader.depend.IDownloadSettings;
import com.ss.android.socialbase.downloader.monitor.MonitorCallback;
import com.ss.android.socialbase.downloader.monitor.MonitorDispatcher;
import com.ss.android.socialbase.downloader.network.IDownloadHttpService;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

/** The host's setup of the download library: settings, switches, HTTP client and monitors. */
public class DownloaderBuilder {

    private final Context context;
    private IDownloadSettings downloadSetting;
    private int downloadExpSwitch;
    private IDownloadHttpService httpService;
    private MonitorCallback monitorCallback;
    private MonitorConfig monitorConfig;
    private MonitorDispatcher monitorDispatcher;
    private DownloadInfoListHandler downloadInfoListHandler;

    public DownloaderBuilder(Context context) {
        this.context = context;
    }

    public DownloaderBuilder downloadSetting(IDownloadSettings setting) {
        this.downloadSetting = setting;
        return this;
    }

    public DownloaderBuilder downloadExpSwitch(int flags) {
        this.downloadExpSwitch = flags;
        return this;
    }

    public DownloaderBuilder httpService(IDownloadHttpService service) {
        this.httpService = service;
        return this;
    }

    public DownloaderBuilder monitorCallback(MonitorCallback callback) {
        this.monitorCallback = callback;
        return this;
    }

    public DownloaderBuilder monitorConfig(MonitorConfig config) {
        this.monitorConfig = config;
        return this;
    }

    public DownloaderBuilder monitorDispatcher(MonitorDispatcher dispatcher) {
        this.monitorDispatcher = dispatcher;
        return this;
    }

    public DownloaderBuilder downloadInfoListHandler(DownloadInfoListHandler handler) {
        this.downloadInfoListHandler = handler;
        return this;
    }

    /** Applies the setup to the library. */
    public void build() {
        DownloadCore.setAppContext(context);
        DownloadSettings.setProvider(downloadSetting);
        DownloadFlags.setFlags(downloadExpSwitch);
        DownloadCore.setHttpService(httpService);
        DownloadCore.setMonitorCallback(monitorCallback);
        DownloadCore.setMonitorConfig(monitorConfig);
        DownloadCore.setMonitorDispatcher(monitorDispatcher);
        DownloadCore.setDownloadInfoListHandler(downloadInfoListHandler);
        DownloadCore.ensureInitialized();
    }
}
