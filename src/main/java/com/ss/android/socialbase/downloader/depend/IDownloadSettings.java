package com.ss.android.socialbase.downloader.depend;

import org.json.JSONObject;

/** The host's settings JSON for the download library. */
public interface IDownloadSettings {
    JSONObject get();
}
