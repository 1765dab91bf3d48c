package com.ss.android.downloadlib.openapp;

/** Told whether the app opened for an ad really came to the front. */
public interface ActionCallback {

    void onResult(boolean success);
}
