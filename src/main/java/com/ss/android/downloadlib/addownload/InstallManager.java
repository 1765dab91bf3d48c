package com.ss.android.downloadlib.addownload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ss.android.downloadlib.helper.DisplayUtils;
import com.ss.android.socialbase.appdownloader.DownloadConfig2;
import com.ss.android.socialbase.downloader.depend.InstallIntentInterceptor;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Asks the system to install a finished apk, and remembers the installs not done yet. */
public class InstallManager {

    private static final String APK_MIME = "application/vnd.android.package-archive";
    private static final InstallManager INSTANCE = new InstallManager();
    private final Map<Integer, String> pending = new ConcurrentHashMap<>();

    public static InstallManager getInstance() {
        return INSTANCE;
    }

    public void handleDownloadSuccess(Context context, DownloadInfo info) {
        if (context == null || info == null) {
            return;
        }
        File file = new File(info.getSavePath(), info.getName());
        if (!file.exists()) {
            return;
        }
        pending.put(info.getId(), info.getPackageName() == null ? "" : info.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), APK_MIME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        InstallIntentInterceptor interceptor = DownloadConfig2.getInstance().getInstallIntentInterceptor();
        if (interceptor != null && interceptor.intercept(intent)) {
            return;
        }
        context.startActivity(intent);
    }

    /** Whether an apk was offered for install and its app is not installed yet. */
    public boolean hasPendingInstall() {
        for (Map.Entry<Integer, String> entry : pending.entrySet()) {
            if (entry.getValue().isEmpty() || !DisplayUtils.isInstalled(entry.getValue())) {
                return true;
            }
            pending.remove(entry.getKey());
        }
        return false;
    }
}
