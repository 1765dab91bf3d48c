package com.ss.android.downloadlib.helper;

import com.ss.android.socialbase.downloader.setting.DownloadSettings;

/** Switches of the ad-download layer read from a download's settings. */
public class SettingsHelper {

    /** The settings key that turns on renaming finished apks after the app and adding them to the media store. */
    public static final String MEDIA_SCAN = "media_scan_enabled";

    public static boolean isEnabledFor(DownloadSettings settings) {
        return settings != null && settings.optInt(MEDIA_SCAN, 0) == 1;
    }
}
