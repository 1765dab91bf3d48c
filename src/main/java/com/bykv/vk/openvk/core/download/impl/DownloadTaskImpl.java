package com.bykv.vk.openvk.core.download.impl;

import android.content.Context;
import android.text.TextUtils;

import com.bykv.vk.openvk.core.device.DelegateLauncher;
import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.downloadnew.core.DownloadController;
import com.ss.android.downloadlib.DownloadInfoProvider;
import com.ss.android.socialbase.downloader.downloader.Downloader;

/**
 * A download ad's app download through the downloader. While its flag is set the user is asked
 * first (the delegate dialog, whose confirm comes back here with the flag cleared).
 */
public class DownloadTaskImpl implements DownloadController {
    private final Context context;
    private final AdInfo adInfo;
    private final String source;
    private boolean flag = true;

    public DownloadTaskImpl(Context context, AdInfo adInfo, String source) {
        this.context = context;
        this.adInfo = adInfo;
        this.source = source;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public void start() {
        if (flag) {
            DelegateLauncher.openAdWithFlag(adInfo, context, source, 0);
            return;
        }
        AdInfo.AppInfo app = adInfo.getAppInfo();
        if (app == null || TextUtils.isEmpty(app.getDownloadUrl())) {
            return;
        }
        String name = TextUtils.isEmpty(app.getAppName()) ? adInfo.getAdId() : app.getAppName();
        Downloader.with(context).url(app.getDownloadUrl()).name(name + ".apk").title(name)
                .savePath(DownloadInfoProvider.getSavePath(context)).download();
    }
}
