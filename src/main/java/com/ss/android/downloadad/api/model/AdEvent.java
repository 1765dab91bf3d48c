package com.ss.android.downloadad.api.model;

import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadOptions;
import com.ss.android.download.api.model.DownloadRequest2;

import org.json.JSONObject;

/** What the download events are told about the ad they come from. */
public interface AdEvent {

    long getId();

    long getAdId();

    boolean isAd();

    String getLogExtra();

    long getExtValue();

    String getRefer();

    Object getClickTrackUrl();

    JSONObject getExtra();

    JSONObject getSettingsJson();

    JSONObject getParamsJson();

    Object getExtraObject();

    String getEventTag();

    /** 1 for a download made by the host's request, 2 for the native record. */
    int getModelType();

    String getDownloadUrl();

    String getPackageName();

    boolean isV3();

    boolean isConfirmSupported();

    int getClickPosition();

    DownloadRequest2 getModel();

    DownloadOptions getController();

    DownloadEventConfig getEventConfig();
}
