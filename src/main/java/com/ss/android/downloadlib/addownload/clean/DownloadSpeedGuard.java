/*
 * Low-disk-space handler for one download, whose id must be set through setDownloadId first. A
 * call only proceeds when a settings switch is on and enough time has passed since the last
 * cleaning recorded in DownloadTaskRegistry. It then stamps a new cleaning time, runs the cache
 * listener and both DownloadFileCleaner passes, and measures free space again. If space is still
 * short, it may sleep for a configured time of at most five seconds. It logs and reports the
 * before and after figures, and fires the callback and returns true only when free space reaches
 * downloadCurBytes.
 */
package com.ss.android.downloadlib.addownload.clean;

import com.ss.android.downloadlib.DownloadEventHandler;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.helper.DisplayUtils;
import com.ss.android.downloadlib.helper.LogUtils;
import com.ss.android.downloadsdk.api.config.CleanCacheListener;
import com.ss.android.socialbase.downloader.depend.DiskSpaceCallback;
import com.ss.android.socialbase.downloader.depend.DiskSpaceHandler;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

/**
 * 空间不足时清理缓存，清理后剩余空间足够则回调通知
 */
public class DownloadSpeedGuard implements DiskSpaceHandler {
    /**
     * XOR table read by decode in the slices 0-28, 28-57, 57-79, 79-116, 116-143, 143-155,
     * 155-183, 183-206, 206-218 and 218-245.
     */
    private static short[] encodedStrings = {716, 707, 714, 718, 733, 752, 732, 735, 718, 716, 714, 752, 730, 732, 714, 752, 715,
            710, 732, 708, 752, 711, 718, 705, 715, 707, 714, 733, 3022, 3009, 3016, 3020, 3039, 3058, 3038, 3037, 3020,
            3022, 3016, 3058, 3008, 3012, 3011, 3058, 3033, 3012, 3008, 3016, 3058, 3012, 3011, 3033, 3016, 3039, 3035,
            3020, 3009, 127, 112, 121, 125, 110, 67, 111, 108, 125, 127, 121, 67, 111, 112, 121, 121, 108, 67, 104, 117,
            113, 121, 4187, 4173, 4165, 4184, 4165, 4162, 4171, 4108, 4170, 4163, 4190, 4108, 4191, 4188, 4173, 4175,
            4169, 4108, 4175, 4160, 4169, 4173, 4190, 4096, 4108, 4191, 4160, 4169, 4169, 4188, 4216, 4165, 4161, 4169,
            4108, 4113, 4108, 4773, 4756, 4756, 4768, 4747, 4755, 4746, 4744, 4747, 4741, 4736, 4768, 4749, 4759, 4751,
            4791, 4756, 4741, 4743, 4737, 4780, 4741, 4746, 4736, 4744, 4737, 4758, 7128, 7118, 7110, 7131, 7110, 7105,
            7112, 7055, 7114, 7105, 7115, 7054, 1133, 1122, 1131, 1135, 1120, 1115, 1150, 1098, 1127, 1149, 1125, 1058,
            1070, 1132, 1143, 1146, 1131, 1116, 1131, 1151, 1147, 1127, 1148, 1131, 1130, 1070, 1075, 1070, 9079, 9083,
            9017, 8994, 9007, 9022, 8986, 9005, 9018, 9010, 9015, 9018, 9017, 9015, 9022, 8986, 9021, 9007, 9022, 9001,
            9083, 9062, 9083, 295, 299, 360, 359, 366, 362, 357, 366, 367, 299, 310, 299, 3873, 3856, 3856, 3876, 3855,
            3863, 3854, 3852, 3855, 3841, 3844, 3876, 3849, 3859, 3851, 3891, 3856, 3841, 3843, 3845, 3880, 3841, 3854,
            3844, 3852, 3845, 3858};
    /**
     * Stays 0 until setDownloadId is called; the settings and DownloadInfo lookups all use it.
     */
    private int downloadId;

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

    /**
     * 设置下载任务ID
     */
    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    public boolean handleLowDiskSpace(long downloadTotalBytes, long downloadCurBytes, DiskSpaceCallback listener) {
        DownloadSettings settings = DownloadSettings.obtain(downloadId);
        // When disabled or called too soon, the method returns false without touching the disk or
        // the callback.
        if (!isWaitExpired(settings)) {
            return false;
        }
        long finishStartTime = System.currentTimeMillis();
        // The time is stamped before cleaning, so any call inside the wait window is rejected even
        // if this cleaning frees nothing.
        DownloadTaskRegistry.getInstance().updateRefreshTime();
        long preRetainedBytes = DisplayUtils.getAvailableBytes(0L);
        clearCaches();
        long delay = 0;
        long nextRetainedBytes = DisplayUtils.getAvailableBytes(0L);
        // Measured before any wait, so the cleaning cost excludes the delay, which is reported
        // separately.
        long finishCostTime = System.currentTimeMillis() - finishStartTime;
        // Free space is only read again when a wait actually happened.
        if (nextRetainedBytes < downloadCurBytes) {
            delay = waitBeforeRetry(settings);
            if (delay > 0) {
                nextRetainedBytes = DisplayUtils.getAvailableBytes(0L);
            }
        }
        String msg = decode(155, 183, 1038) + downloadCurBytes + decode(183, 206, 9051) + nextRetainedBytes + decode(206, 218, 267) + (nextRetainedBytes - preRetainedBytes);
        LogUtils.log(decode(218, 245, 3936), msg, null);
        reportProgress(preRetainedBytes, nextRetainedBytes, downloadCurBytes, finishCostTime, delay);
        // The listener may be null; on success it is skipped and true is still returned.
        if (nextRetainedBytes >= downloadCurBytes) {

            if (listener != null) {
                listener.onDiskSpaceReleased();
            }
            return true;
        }
        return false;
    }

    /**
     * 开关开启且距离上次清理已超过等待时间
     *
     * @return true 可以清理，false 继续等待
     */
    private boolean isWaitExpired(DownloadSettings settings) {
        // The switch must be exactly 1; the default of 0 and any other value disable cleaning.
        if (settings.optInt(decode(0, 28, 687), 0) != 1) {
            return false;
        }
        // The default wait is 10 * 60 * 1000 = 600,000 ms. The last refresh time starts at 0, so
        // the first call in a process passes this check.
        long waitExpired = settings.optLong(decode(28, 57, 2989), 10 * 60 * 1000L);
        long timeSinceLastRefresh = System.currentTimeMillis() - DownloadTaskRegistry.getInstance().getLastRefreshTime();
        return timeSinceLastRefresh >= waitExpired;
    }

    /**
     * 如果配置了等待时间，则等待该时间（最多 5 秒）
     *
     * @return 实际等待时间
     */
    private long waitBeforeRetry(DownloadSettings settings) {
        long maxWait = settings.optLong(decode(57, 79, 28), 0L);
        if (maxWait <= 0) {
            return 0;
        }
        // A setting of 8,000 ms becomes 5,000 ms, while 3,000 ms stays as it is.
        maxWait = Math.min(maxWait, 5 * 1000);
        String msg = decode(79, 116, 4140) + maxWait;
        LogUtils.log(decode(116, 143, 4836), msg, null);
        long waitStart = System.currentTimeMillis();
        try {
            // If the sleep is interrupted, only the time actually waited is returned as the delay.
            Thread.sleep(maxWait);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt status that catching InterruptedException cleared, so callers
            // can still see it.
            Thread.currentThread().interrupt();
            maxWait = System.currentTimeMillis() - waitStart;
        }
        LogUtils.log(decode(116, 143, 4836), decode(143, 155, 7087), null);
        return maxWait;
    }

    /**
     * 清理缓存及过期的下载文件
     */
    private void clearCaches() {
        // The external cleaner runs first if one is configured; the file passes run in either
        // case.
        CleanCacheListener listener = AdConfig2.getCacheCleaner();
        if (listener != null) {
            listener.onCleanCache();
        }
        DownloadFileCleaner.clearExpiredDownloads();
        DownloadFileCleaner.clearOldSuccessfulFiles();
    }

    /**
     * 上报清除缓存后，应用剩余空间变化
     */
    private void reportProgress(long preRetainedBytes, long nextRetainedBytes, long downloadCurBytes,
                                long finishCostTime, long delay) {
        Downloader downloader = Downloader.getInstance(AdConfig2.getContext());
        DownloadInfo downloadInfo = downloader.getDownloadInfo(downloadId);
        // Without a DownloadInfo for the id, nothing is reported.
        if (downloadInfo == null) {
            return;
        }
        boolean success = nextRetainedBytes >= downloadCurBytes;
        // Any exception from reporting is printed and swallowed, so it cannot change the result of
        // handleLowDiskSpace.
        try {
            DownloadEventHandler.getInstance().reportDownloadMetrics(downloadInfo, preRetainedBytes, nextRetainedBytes, downloadCurBytes, finishCostTime, delay, success);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
