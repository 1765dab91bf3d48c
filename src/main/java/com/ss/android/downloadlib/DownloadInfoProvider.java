package com.ss.android.downloadlib;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadOptions;
import com.ss.android.download.api.model.DownloadRequest2;
import com.ss.android.download.api.model.DownloadStatusListener;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.InstallManager;
import com.ss.android.downloadlib.addownload.model.DownloadEventManager;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.postdownload.DownloadActionListener;
import com.ss.android.downloadlib.postdownload.FilePrepareHandler;
import com.ss.android.downloadlib.postdownload.MediaScanHandler;
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.depend.DownloadCompletionListener;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ad-download layer's entry to the downloader: set up once with the app's context (which
 * also registers the post-download steps), it starts, pauses and resumes the ads' downloads and
 * tells the bound listeners of their state.
 */
public class DownloadInfoProvider {

    /** Actions of startAction. */
    public static final int ACTION_PAUSE = 1;
    public static final int ACTION_START = 2;

    private static volatile DownloadInfoProvider instance;
    private final Context context;
    private final SparseArray<DownloadStatusListener> listeners = new SparseArray<>();
    private final List<DownloadCompletionListener> completionListeners = new CopyOnWriteArrayList<>();
    private final DownloadActionListener actionListener;

    private DownloadInfoProvider(Context context) {
        this.context = context;
        AdConfig2.setContext(context);
        DownloadCore.setAppContext(context);
        DownloadCore.addDownloadCompleteHandler(new FilePrepareHandler());
        DownloadCore.addDownloadCompleteHandler(new MediaScanHandler());
        actionListener = new DownloadActionListener(context);
        completionListeners.add(DownloadEventHandler.getInstance());
    }

    /** Told of each finished ad download with the package its file installs. */
    public void addDownloadCompletionListener(DownloadCompletionListener listener) {
        if (listener != null) {
            completionListeners.add(listener);
        }
    }

    /** Stops telling that listener of the URL's download. */
    public void unbind(String url, int hashCode) {
        synchronized (listeners) {
            listeners.remove(hashCode);
        }
    }

    /** The provider; the first call needs the context (later ones may pass null). */
    public static DownloadInfoProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadInfoProvider.class) {
                if (instance == null) {
                    Context appContext = context != null ? context.getApplicationContext() : AdConfig2.getContext();
                    instance = new DownloadInfoProvider(appContext != null ? appContext : context);
                }
            }
        }
        return instance;
    }

    /** The folder the ad downloads are saved in. */
    public static String getSavePath(Context context) {
        return new File(context.getFilesDir(), "ad_downloads").getPath();
    }

    /** The latest download of that URL. */
    public DownloadInfo getDownloadInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        List<DownloadInfo> infos = DownloadCore.getDownloadCache().getAllDownloadInfo();
        DownloadInfo found = null;
        if (infos != null) {
            for (DownloadInfo info : infos) {
                if (url.equals(info.getUrl())) {
                    found = info;
                }
            }
        }
        return found;
    }

    /** The download of the ad (by its id). */
    public DownloadInfo getDownloadInfo(long id) {
        AdModel model = DownloadModelManager.getInstance().getNativeModel(id);
        return model == null ? null : Downloader.getInstance(context).getDownloadInfo(model.getDownloadId());
    }

    /** Keeps the ad's request and the listener told of its download's state. */
    public void bind(Context context, int hashCode, DownloadStatusListener listener, DownloadRequest2 request) {
        if (request == null) {
            return;
        }
        synchronized (listeners) {
            listeners.put(hashCode, listener);
        }
        DownloadModelManager.getInstance().addDownloadModel(request);
    }

    /** Starts (2) or pauses (1) the ad's download of the URL. */
    public void startAction(String url, long id, int action, DownloadEventConfig eventConfig, DownloadOptions options) {
        DownloadRequest2 request = DownloadModelManager.getInstance().getDownloadModel(id);
        if (request == null || TextUtils.isEmpty(url)) {
            return;
        }
        DownloadModelManager.getInstance().addEventConfig(id, eventConfig);
        DownloadModelManager.getInstance().addDownloadOptions(id, options);
        DownloadInfo current = getDownloadInfo(url);
        if (action == ACTION_PAUSE) {
            if (current != null) {
                Downloader.getInstance(context).pause(current.getId());
            }
            return;
        }
        if (action != ACTION_START) {
            return;
        }
        if (current != null && current.getStatus() != -3) {
            Downloader.getInstance(context).restart(current.getId());
            return;
        }
        AdModel model = new AdModel(request, eventConfig, options);
        String name = TextUtils.isEmpty(request.getName()) ? String.valueOf(id) : request.getName();
        int downloadId = Downloader.with(context).url(url).name(name + ".apk").title(request.getName())
                .packageName(request.getPackageName()).mimeType(InstallManager.APK_MIME)
                .savePath(getSavePath(context))
                .subThreadListener(new StatusForwarder()).download();
        model.setDownloadId(downloadId);
        model.setState(1);
        DownloadEventManager.getInstance().save(model);
        DownloadEventHandler.handleDownloadStart(Downloader.getInstance(context).getDownloadInfo(downloadId), model);
    }

    private void notifyStatus(DownloadInfo info) {
        if (info == null) {
            return;
        }
        int percent = info.getTotalBytes() > 0 ? (int) (info.getCurBytes() * 100 / info.getTotalBytes()) : 0;
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                DownloadStatusListener listener = listeners.valueAt(i);
                if (listener != null) {
                    listener.onDownloadStatus(info, percent);
                }
            }
        }
    }

    /** Tells the bound listeners of each change of a download started here. */
    private class StatusForwarder extends AbsDownloadListener {
        @Override
        public void onStart(DownloadInfo info) {
            notifyStatus(info);
        }

        @Override
        public void onProgress(DownloadInfo info) {
            notifyStatus(info);
        }

        @Override
        public void onSuccessed(DownloadInfo info) {
            notifyStatus(info);
            for (DownloadCompletionListener listener : completionListeners) {
                listener.onDownloadSuccess(info, info.getPackageName());
            }
            actionListener.onDownloadFinished(info.getId(), 0, null, info.getPackageName(), info.getTargetFilePath());
        }

        @Override
        public void onFailed(DownloadInfo info, BaseException e) {
            notifyStatus(info);
            actionListener.reportFailure(info);
        }
    }
}
