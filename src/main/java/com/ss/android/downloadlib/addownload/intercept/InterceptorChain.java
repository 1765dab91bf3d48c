/*
 * Runs an ad download request through an ordered list of interceptors before letting it proceed.
 * One shared instance builds the list once. dispatchDownload looks up the download record by URL,
 * and only records whose MIME type equals a fixed value reach the interceptors. A settings flag
 * decides whether all interceptors run or only ApkInstallGuard. The first interceptor that returns
 * true takes over the request; if none does, the callback proceeds at once.
 */
package com.ss.android.downloadlib.addownload.intercept;

import android.content.Context;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.DownloadInfoProvider;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import java.util.ArrayList;
import java.util.List;

public class InterceptorChain {

    private static volatile InterceptorChain sInstance;

    private List<DownloadInterceptor> handlers = new ArrayList<>();

    /**
     * List order is run order, so moving an entry changes which guard can stop a request first.
     */
    private InterceptorChain(){
        handlers.add(new RecentDownloadGuard());
        handlers.add(new ApkInstallGuard());
        handlers.add(new PercentDownloadConfirm());
        handlers.add(new LargeDownloadConfirm());
    }

    /**
     * Double-checked locking: the volatile field makes an instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static InterceptorChain getInstance(){
        if (sInstance == null){
            synchronized (InterceptorChain.class){
                if (sInstance == null){
                    sInstance = new InterceptorChain();
                }
            }
        }
        return sInstance;
    }

    public void dispatchDownload(AdModel model, int downloadId, DownloadCallback callback){
        // Each early exit still calls proceed, so a request that cannot be checked goes on
        // unchecked; with a null model, proceed receives null.
        if (handlers == null
                || handlers.size() == 0
                || model == null){
            callback.proceed(model);
            return;
        }
        DownloadInfo downloadInfo = DownloadInfoProvider.getInstance((Context) null).getDownloadInfo(model.getDownloadUrl());
        if (downloadInfo == null){
            callback.proceed(model);
            return;
        }
        String mimeType = downloadInfo.getMimeType();
        if (!decodeString(0, 39, 5398).equals(mimeType)){
            callback.proceed(model);
            return;
        }

        DownloadSettings settings = DownloadSettings.obtain(model.getDownloadId());
        //未开启时只执行ApkInstallGuard
        boolean guardEnabled = settings.optInt(decodeString(39, 60, 93), 0) == 1;
        for (DownloadInterceptor interceptor : handlers){
            if (!guardEnabled && !(interceptor instanceof ApkInstallGuard)){
                continue;
            }
            // Returning here skips the final proceed, so an interceptor that answers true must
            // resume or drop the request itself.
            if (interceptor.intercept(model, downloadId, callback)){
                return;
            }
        }
        callback.proceed(model);
    }

    // XOR-decodes the chars from index up to len with key
    private static String decodeString(int index, int len, int key) {
        // index is inclusive and len exclusive, so decodeString(39, 60, 93) yields 21 chars.
        char[] chars = new char[len - index];
        for (int i = 0; i < len - index; i++) {
            chars[i] = (char) (encodedStrings[i + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Every call slices this table by offsets, so inserting or removing values shifts all later
     * slices.
     */
    private static short[] encodedStrings = new short[]{
            5495, 5478, 5478, 5498, 5503, 5493, 5495, 5474, 5503, 5497, 5496, 5433, 5472, 5496,
            5490, 5432, 5495, 5496, 5490, 5476, 5497, 5503, 5490, 5432, 5478, 5495, 5493, 5501, 5495, 5489, 5491, 5435,
            5495, 5476, 5493, 5502, 5503, 5472, 5491, 45, 60, 40, 46, 56, 2, 50, 45, 41, 52, 48, 52, 46, 56, 2, 46, 42,
            52, 41, 62, 53
    };
}
