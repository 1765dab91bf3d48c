package com.ss.android.socialbase.appdownloader;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.ss.android.socialbase.downloader.depend.InstallIntentInterceptor;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/** The app-download layer's settings: notification channel and builder, and its list of downloads. */
public class DownloadConfig2 {

    /** Makes the notification builders (the host may hand one in). */
    public interface NotificationBuilderFactory {
        NotificationCompat.Builder create(Context context, String channelId);
    }

    private static final DownloadConfig2 INSTANCE = new DownloadConfig2();
    private volatile String notificationChannelId;
    private volatile NotificationBuilderFactory notificationBuilderFactory;
    private volatile InstallIntentInterceptor installIntentInterceptor;

    public static DownloadConfig2 getInstance() {
        return INSTANCE;
    }

    public String getNotificationChannelId() {
        return notificationChannelId;
    }

    public void setNotificationChannelId(String channelId) {
        notificationChannelId = channelId;
    }

    public NotificationBuilderFactory getNotificationBuilderFactory() {
        return notificationBuilderFactory;
    }

    public void setNotificationBuilderFactory(NotificationBuilderFactory factory) {
        notificationBuilderFactory = factory;
    }

    /** The host's interceptor of install intents (set by the host at its start). */
    public InstallIntentInterceptor getInstallIntentInterceptor() {
        return installIntentInterceptor;
    }

    public void setInstallIntentInterceptor(InstallIntentInterceptor interceptor) {
        installIntentInterceptor = interceptor;
    }

    /** All downloads the library knows. */
    public List<DownloadInfo> getDownloadInfoList(Context context) {
        DownloadCore.setAppContext(context);
        return new ArrayList<>(DownloadCore.getDownloadCache().getAllDownloadInfo());
    }
}
