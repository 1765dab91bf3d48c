package com.ss.android.socialbase.downloader.db;

/** Told when the stored downloads have been read back after a restart. */
public interface RecoverCallback {
    void onRecoverFinished();
}
