package com.ss.android.downloadlib.addownload.intercept;

import com.ss.android.downloadad.api.model.AdModel;

/** Lets an intercepted download go on. */
public interface DownloadCallback {

    void proceed(AdModel model);
}
