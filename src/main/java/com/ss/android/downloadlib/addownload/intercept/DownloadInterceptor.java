package com.ss.android.downloadlib.addownload.intercept;

import com.ss.android.downloadad.api.model.AdModel;

/** One check of the interceptor chain; true stops the chain (it then decides whether to proceed). */
public interface DownloadInterceptor {

    boolean intercept(AdModel model, int downloadId, DownloadCallback callback);
}
