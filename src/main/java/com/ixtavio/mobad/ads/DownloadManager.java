package com.ixtavio.mobad.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ixtavio.fetch.core.FetchCallback;
import com.ixtavio.fetch.core.Fetcher;
import com.ixtavio.mobad.cmn.jump.AdActionHandler;
import com.ixtavio.mobad.cmn.service.file.FileService;
import com.ixtavio.mobad.download.ApkInstaller;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The content engine's downloads: the file goes to the given path (else to the file store's
 * place for the URL) and is installed afterwards when asked. A running download of the same URL
 * is not started again. The dismiss listener hears when the download has been handed on.
 */
final class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Set<String> running = Collections.synchronizedSet(new HashSet<String>());
    private AdActionHandler handler;

    static DownloadManager getInstance() {
        return INSTANCE;
    }

    void setHandler(AdActionHandler handler) {
        this.handler = handler;
    }

    void download(Context context, String savePath, String url, boolean installAfterDownload,
                  DialogInterface.OnDismissListener listener) {
        download(context, savePath, url, null, installAfterDownload, listener, null);
    }

    void download(final Context context, String savePath, final String url, String downloadId,
                  final boolean installAfterDownload, DialogInterface.OnDismissListener listener,
                  AdViewManager.AdViewListener adViewListener) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        String path = savePath;
        if (TextUtils.isEmpty(path)) {
            File file = FileService.getInstance().getFile(context, url);
            path = file != null ? file.getAbsolutePath() : null;
        }
        if (path != null && running.add(url)) {
            final String target = path;
            Fetcher.fetch(url, target, new FetchCallback() {
                @Override
                public void onResult(boolean success, String message) {
                    running.remove(url);
                    if (success && installAfterDownload) {
                        ApkInstaller.install(context, target);
                    }
                }
            });
        }
        if (listener != null) {
            listener.onDismiss(null);
        }
    }
}
