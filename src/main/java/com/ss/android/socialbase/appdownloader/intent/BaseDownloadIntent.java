package com.ss.android.socialbase.appdownloader.intent;

import android.content.Context;
import android.content.Intent;

import com.ss.android.socialbase.downloader.setting.DownloadSettings;

/** An intent that opens a downloaded file with a ROM's own installer or manager. */
public abstract class BaseDownloadIntent {
    protected final Context context;
    protected final DownloadSettings downloadSettings;
    protected final String savePath;

    public BaseDownloadIntent(Context context, DownloadSettings downloadSettings, String savePath) {
        this.context = context;
        this.downloadSettings = downloadSettings;
        this.savePath = savePath;
    }

    /** The intent, or null if this ROM path does not apply. */
    public abstract Intent buildIntent();
}
