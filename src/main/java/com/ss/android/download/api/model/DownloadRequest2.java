package com.ss.android.download.api.model;

import org.json.JSONObject;

/** What the host asks to download for an ad: the file, the app it installs and how to open it. */
public interface DownloadRequest2 {

    long getId();

    String getDownloadUrl();

    String getName();

    String getPackageName();

    String getLogExtra();

    String getQueryParam();

    DeepLink getDeepLink();

    DeepLink getLinkInfo();

    boolean isComplianceEnabled();

    boolean isAd();

    long getExtValue();

    Object getClickTrackUrl();

    JSONObject getExtra();

    JSONObject getParamsJson();

    Object getExtraObject();

    boolean isConfirmSupported();

    JSONObject getSettingsJson();
}
