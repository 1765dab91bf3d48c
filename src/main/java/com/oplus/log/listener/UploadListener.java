package com.oplus.log.listener;

import com.oplus.log.core.callback.ReadyCallback;

/**
 * Told before logs are collected for an upload, so the files can be brought up to date.
 */
public interface UploadListener {
    void onUploadStart();

    void onUploadStart(ReadyCallback callback);
}
