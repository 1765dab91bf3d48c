package com.ss.android.downloadlib.addownload;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ss.android.download.api.config.DownloadController;
import com.ss.android.download.api.ui.dialog.AlertDialogBuilder;
import com.ss.android.download.api.ui.dialog.DialogListener;
import com.ss.android.downloadlib.helper.DisplayUtils;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.appdownloader.DownloadConfig2;
import com.ss.android.socialbase.downloader.depend.InstallIntentInterceptor;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Asks the system to install a finished apk, and remembers the installs not done yet. */
public class InstallManager {

    public static final String APK_MIME = "application/vnd.android.package-archive";
    private static final InstallManager INSTANCE = new InstallManager();
    private final Map<Integer, String> pending = new ConcurrentHashMap<>();
    private final Set<Integer> offeredOnExit = ConcurrentHashMap.newKeySet();

    /** Told that the user is done with the exit-install prompt and the app may close. */
    public interface ExitCallback {
        void onExit();
    }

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
        Intent intent = getInstallIntent(file);
        InstallIntentInterceptor interceptor = DownloadConfig2.getInstance().getInstallIntentInterceptor();
        if (interceptor != null && interceptor.intercept(intent)) {
            return;
        }
        context.startActivity(intent);
    }

    /** The system installer's intent for the apk file. */
    public static Intent getInstallIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), APK_MIME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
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

    /**
     * On leaving the app: offers once (every time when force) to install a finished download whose app is not
     * installed, through the host's UI factory. True when the prompt is shown; the callback runs after either button.
     */
    public boolean tryExitInstall(Activity activity, boolean force, ExitCallback callback) {
        DownloadController ui = AdConfig2.getDownloadController();
        if (activity == null || ui == null || !hasPendingInstall()) {
            return false;
        }
        for (Integer id : pending.keySet()) {
            String pkg = pending.get(id);
            if (pkg == null || (!pkg.isEmpty() && DisplayUtils.isInstalled(pkg))) {
                pending.remove(id);
                continue;
            }
            DownloadInfo info = Downloader.getInstance(activity).getDownloadInfo(id);
            if (info == null || (!force && offeredOnExit.contains(id))) {
                continue;
            }
            offeredOnExit.add(id);
            ui.showAlertDialog(new AlertDialogBuilder(activity).setTitle(info.getTitle())
                    .setPositiveText(activity.getString(android.R.string.ok))
                    .setNegativeText(activity.getString(android.R.string.cancel)).setType(1)
                    .setListener(new DialogListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog) {
                            handleDownloadSuccess(activity, info);
                            onNegativeClick(dialog);
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog) {
                            if (callback != null) {
                                callback.onExit();
                            }
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            onNegativeClick(dialog);
                        }
                    }).build());
            return true;
        }
        return false;
    }
}
