package com.ss.android.downloadad.api.model;

/** What the download events are told about the ad they come from. */
public interface AdEvent {

    long getId();

    String getPackageName();
}
