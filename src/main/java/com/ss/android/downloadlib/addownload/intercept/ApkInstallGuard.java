package com.ss.android.downloadlib.addownload.intercept;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.openapp.DownloadEventHelper;
import com.ss.android.downloadlib.helper.DisplayUtils;

/** Stops downloading an app that is installed already and opens it instead. */
public class ApkInstallGuard implements DownloadInterceptor {

    @Override
    public boolean intercept(AdModel model, int downloadId, DownloadCallback callback) {
        if (model == null || !DisplayUtils.isPackageInstalled(AdConfig2.getContext(), model.getPackageName())) {
            return false;
        }
        DownloadEventHelper.handleDownloadClick(model);
        return true;
    }
}
