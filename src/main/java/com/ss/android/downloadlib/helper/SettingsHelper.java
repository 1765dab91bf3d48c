package com.ss.android.downloadlib.helper;

import com.ss.android.downloadad.api.model.AdEvent;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

/** Switches of the ad-download layer read from a download's settings. */
public class SettingsHelper {

    /** The settings key that turns on renaming finished apks after the app and adding them to the media store. */
    public static final String MEDIA_SCAN = "media_scan_enabled";

    public static boolean isEnabledFor(DownloadSettings settings) {
        return settings != null && settings.optInt(MEDIA_SCAN, 0) == 1;
    }

    /** The settings of the ad record's download. */
    public static DownloadSettings getSettings(AdModel model) {
        return DownloadSettings.obtain(model == null ? 0 : model.getDownloadId());
    }

    /** The share of the download's size kept free on top of it when space is freed for it. */
    public static double getDoubleConfig(int downloadId) {
        return DownloadSettings.obtain(downloadId).optDouble("space_reserve_ratio", 0.0);
    }

    /** Whether freeing space for the download may also clear the app's external cache. */
    public static boolean isRetryEnabled(int downloadId) {
        return DownloadSettings.obtain(downloadId).optInt("clear_external_cache", 0) == 1;
    }

    /** The settings an ad's events read (of its download when it has one). */
    public static DownloadSettings getDownloadConfig(AdEvent event) {
        return event instanceof AdModel ? getSettings((AdModel) event) : DownloadSettings.obtainGlobal();
    }
}
