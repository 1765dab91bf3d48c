/*
 * Process-wide singleton holding state shared by the cleaning classes: the last cleaning time that
 * DownloadSpeedGuard reads and stamps, CleanSpaceListener objects stored by key, a retry-count map
 * and a pause list. Its static helpers delete a download's saved file, but only when a
 * per-download setting turns this on. The listener map is a ConcurrentHashMap and the pause list a
 * CopyOnWriteArrayList.
 */
package com.ss.android.downloadlib.addownload.clean;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTaskRegistry {

    /**
     * volatile makes a fully constructed instance visible to threads that read it in the
     * unsynchronized first check of getInstance.
     */
    private static volatile DownloadTaskRegistry sInstance = null;

    private static short[] encodedStrings = {3409, 3408, 3417, 3408, 3393, 3408, 3434, 3411, 3420, 3417, 3408, 3434, 3412, 3411,
            3393, 3408, 3399, 3434, 3420, 3419, 3398, 3393, 3412, 3417, 3417};

    /**
     * The constructor is public, so instances made apart from getInstance get their own maps and
     * their own refresh time.
     */
    public DownloadTaskRegistry() {
        mCleanSpaceListeners =
                new ConcurrentHashMap<String, CleanSpaceListener>();
        mRetryCountMap = new HashMap<>();
        mPauseList = new CopyOnWriteArrayList<>();
    }

    /**
     * Stays 0 until updateRefreshTime is first called.
     */
    private long mLastRefreshTime;

    /**
     * 按异或密钥还原内置字符串
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    public static DownloadTaskRegistry getInstance() {
        // Double-checked locking: the second check inside the lock stops two racing threads from
        // each creating an instance.
        if (sInstance == null) {
            synchronized (DownloadTaskRegistry.class) {
                if (sInstance == null) {
                    sInstance = new DownloadTaskRegistry();
                }
            }
        }

        return sInstance;
    }

    /**
     * 按 key 保存 listener 的引用
     */
    private ConcurrentHashMap<String, CleanSpaceListener> mCleanSpaceListeners;

    private HashMap<String, Integer> mRetryCountMap;

    private List<String> mPauseList;

    @WorkerThread
    public static void deleteDownloadFileFor(AdModel model) {
        // Requires a model with a positive ad id.
        if (model == null || model.getAdId() <= 0) {
            return;
        }
        Downloader downloader = Downloader.getInstance(AdConfig2.getContext());
        DownloadInfo downloadInfo = downloader.getDownloadInfo(model.getDownloadId());
        if (downloadInfo == null) {
            return;
        }
        deleteDownloadFile(downloadInfo);
    }

    @WorkerThread
    public static void deleteDownloadFile(DownloadInfo info) {
        if (info == null) {
            return;
        }
        DownloadSettings downloadSettings = DownloadSettings.obtain(info.getId());
        // A value of 0, which is also the default when the key is absent, leaves the file in
        // place.
        int isOpen = downloadSettings.optInt(decode(0, 25, 3381), 0);
        if (isOpen == 0) {
            return;
        }
        try {
            String filePath = info.getSavePath() + File.separator + info.getName();
            if (TextUtils.isEmpty(filePath)) {
                return;
            }
            File downloadFile = new File(filePath);
            // Only regular files are deleted, and the result of delete is ignored; unlike
            // truncateAndDelete, the content is not overwritten first.
            if (downloadFile.isFile() && downloadFile.exists()) {
                downloadFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeListener(final String adId) {
        if (TextUtils.isEmpty(adId)){
            return;
        }
        mCleanSpaceListeners.remove(adId);
    }

    public void putListener(final String adId, final CleanSpaceListener listener) {
        // A null or empty key is ignored; a null listener under a valid key makes
        // ConcurrentHashMap throw NullPointerException.
        if (TextUtils.isEmpty(adId)){
            return;
        }
        mCleanSpaceListeners.put(adId, listener);
    }

    public int getRetryCount(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return 0;
        }
        if (mRetryCountMap == null) {
            mRetryCountMap = new HashMap<>();
        }
        // A key with no entry counts as 0 retries.
        return mRetryCountMap.containsKey(adId) ? mRetryCountMap.get(adId) : 0;
    }

    /**
     * This and updateRefreshTime are package-private and are used by DownloadSpeedGuard to space
     * out its cleanings.
     */
    long getLastRefreshTime() {
        return mLastRefreshTime;
    }

    void updateRefreshTime(){
        mLastRefreshTime = System.currentTimeMillis();
    }
}
