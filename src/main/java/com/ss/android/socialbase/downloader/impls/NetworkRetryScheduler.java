/*
 * Schedules automatic restarts of failed downloads. A failed download enters through onTaskAdded
 * into onDownloadFailed, which creates or reuses a per-download RetryTask and marks it scheduled.
 * It then either hands the task to the static RetryListener or posts a main-thread Handler message
 * whose what is the download ID, which handleMessage routes through onNetworkRestored into
 * retryDownload on the executor. Network, Wi-Fi, mobile and foreground/background events go
 * through scheduleRetry, which posts a what-0 message that makes retryPendingTasks scan every
 * scheduled task. The task map, pendingRetryCount and each task's scheduled flag are shared
 * between the main thread and executor threads.
 */
package com.ss.android.socialbase.downloader.impls;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.codeformat.DownloadUtils;
import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.downloader.DownloadInfoListHandler;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.ReserveWifiStatusListener;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.DownloadOutOfSpaceException;
import com.ss.android.socialbase.downloader.lifecycle.ForegroundTracker;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 网络重试调度器
 * 单例模式，统一管理所有下载任务的网络重试逻辑
 * 下载失败之后触发
 */
public class NetworkRetryScheduler implements Handler.Callback, ForegroundTracker.ForegroundListener {
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully
     * constructed scheduler to other threads.
     */
    private static volatile NetworkRetryScheduler instance;
    /**
     * Character table read only through decode. Ranges of it, each XORed with a per-call key,
     * rebuild the log tags, log messages and setting keys used below.
     */
    private static short[] ENCODED = {9939, 9944, 9956, 9940, 9951, 9938, 9939, 9922, 9947, 9938, 9925, 9957, 9938, 9923,
            9925, 9934, 9982, 9945, 9956, 9922, 9941, 9955, 9951, 9925, 9938, 9942, 9939, 9869, 9879, 9939, 9944, 9920,
            9945, 9947, 9944, 9942, 9939, 9982, 9939, 9879, 9866, 9879, 6501, 6505, 6459, 6444, 6461, 6459, 6448, 6410,
            6438, 6460, 6439, 6461, 6505, 6516, 6505, 4738, 4750, 4803, 4857, 4815, 4807, 4826, 4807, 4800, 4809, 4860,
            4811, 4826, 4828, 4823, 4858, 4815, 4829, 4805, 4829, 4845, 4801, 4827, 4800, 4826, 4750, 4755, 4750, 9577,
            9566, 9551, 9545, 9538, 9576, 9560, 9555, 9566, 9567, 9550, 9559, 9566, 9545, 9602, 9609, 9653, 9605, 9614,
            9603, 9602, 9619, 9610, 9603, 9620, 9652, 9603, 9618, 9620, 9631, 9647, 9608, 9653, 9619, 9604, 9650, 9614,
            9620, 9603, 9607, 9602, -9494, 9615, 9602, 9692, 8992, 8983, 8966, 8960, 8971, 8993, 8977, 8986, 8983, 8982,
            8967, 8990, 8983, 8960, 3430, 3437, 3409, 3425, 3434, 3431, 3430, 3447, 3438, 3431, 3440, 3408, 3431, 3446,
            3440, 3451, 3384, 3362, 3440, 3431, 3441, 3446, 3427, 3440, 3446, 3362, 3446, 3427, 3441, 3433, 3374, 3362,
            3368, 3368, 3368, 3368, 3368, 3368, 3362, 3435, 3430, 3362, 3391, 3362, 202, 253, 236, 234, 225, 203, 251,
            240, 253, 252, 237, 244, 253, 234, 62, 46, 37, 40, 41, 56, 33, 40, 12, 33, 33, 25, 44, 62, 38, 31, 40, 57,
            63, 52, 97, 109, 33, 40, 59, 40, 33, 109, 112, 109, 22, 137, 248, 244, 178, 187, 166, 183, 177, 244, 233,
            244, 143, 6239, 395, 444, 429, 427, 416, 394, 442, 433, 444, 445, 428, 437, 444, 427, 3858, 3860, 3871,
            3893, 3858, 3847, 3860, 3858, 3893, 3845, 3854, 3843, 3842, 3859, 3850, 3843, 3892, 3843, 3858, 3860, 3871,
            3914, 3910, 3855, 3842, 3910, 3931, 3910, 85, 89, 20, 43, 28, 13, 11, 0, 58, 22, 12, 23, 13, 89, 68, 89,
            6433, 6445, 6496, 6508, 6517, 6478, 6498, 6520, 6499, 6521, 6445, 6448, 6445, 8306, 8261, 8276, 8274, 8281,
            8307, 8259, 8264, 8261, 8260, 8277, 8268, 8261, 8274, 2375, 2378, 2378, 2377, 2385, 2310, 2371, 2388, 2388,
            2377, 2388, 2310, 2373, 2377, 2370, 2371, 2314, 2310, 2383, 2370, 2310, 2331, 2310, 3807, 3795, 3734, 3713,
            3713, 3740, 3713, 3795, 3728, 3740, 3735, 3734, 3795, 3790, 3795, 4009, 3998, 3983, 3977, 3970, 4008, 3992,
            3987, 3998, 3999, 3982, 3991, 3998, 3977, 3813, 3811, 3816, 3778, 3813, 3824, 3811, 3813, 3778, 3826, 3833,
            3828, 3829, 3812, 3837, 3828, 3779, 3828, 3813, 3811, 3816, 3755, 3761, 3832, 3829, 3761, 3756, 3761, 4322,
            4334, 4266, 4267, 4258, 4271, 4279, 4250, 4263, 4259, 4267, 4227, 4263, 4258, 4258, 4285, 4334, 4339, 4334,
            6069, 6073, 6132, 6094, 6136, 6128, 6125, 6128, 6135, 6142, 6091, 6140, 6125, 6123, 6112, 6093, 6136, 6122,
            6130, 6122, 6073, 6052, 6073, 8902, 8945, 8928, 8934, 8941, 8903, 8951, 8956, 8945, 8944, 8929, 8952, 8945,
            8934, 7781, 7782, 7799, 7797, 7795, 7753, 7792, 7807, 7802, 7802, 7753, 7782, 7799, 7780, 7778, 7753, 7794,
            7801, 7777, 7800, 7802, 7801, 7799, 7794, 3471, 3468, 3485, 3487, 3481, 3491, 3482, 3477, 3472, 3472, 3491,
            3473, 3477, 3474, 3491, 3479, 3481, 3481, 3468, 3491, 3473, 3486, 787, 772, 789, 787, 792, 833, 786, 770,
            777, 772, 773, 788, 781, 772, 859, 833, 768, 791, 768, 776, 781, 768, 771, 781, 772, 833, 860, 833, 7083,
            7076, 7114, 7110, 7051, 7055, 7048, 7085, 7043, 7043, 7062, 7110, 7131, 7110, 2479, 2464, 2510, 2498, 2433,
            2435, 2444, 2470, 2445, 2453, 2444, 2446, 2445, 2435, 2438, 2498, 2527, 2498, 7801, 7798, 7869, 7818, 7835,
            7837, 7830, 7868, 7820, 7815, 7818, 7819, 7834, 7811, 7818, 7837, 7129, 7122, 7150, 7134, 7125, 7128, 7129,
            7112, 7121, 7128, 7119, 7151, 7128, 7113, 7119, 7108, 7156, 7123, 7150, 7112, 7135, 7145, 7125, 7119, 7128,
            7132, 7129, 7047, 7069, 7134, 7132, 7123, 7161, 7122, 7114, 7123, 7121, 7122, 7132, 7129, 7069, 7041, 7040,
            7069, 7053, 7069, 7057, 7069, 7134, 7132, 7123, 7151, 7128, 7113, 7119, 7108, 7069, 7040, 7069, 7131, 7132,
            7121, 7118, 7128, 7069, 7068, 7068, 7068, 7068, 8383, 8372, 8364, 8373, 8375, 8372, 8378, 8383, 8324, 8364,
            8371, 8382, 8373, 8324, 8360, 8363, 8378, 8376, 8382, 8324, 8373, 8382, 8380, 8378, 8367, 8370, 8365, 8382,
            2799, 1379, 1396, 1381, 1379, 1384, 1358, 1378, 1394, 1401, 1396, 1397, 1380, 1405, 1396, 206, 217, 200,
            206, 197, 227, 207, 223, 212, 217, 216, 201, 208, 217, 227, 223, 211, 210, 218, 213, 219, 1033, 1029, 1052,
            1083, 1031, 1035, 1041, 1034, 1040, 7046, 7041, 7067, 7050, 7069, 7065, 7054, 7043, 7088, 7068, 7050, 7052,
            5268, 5267, 5257, 5272, 5263, 5259, 5276, 5265, 5282, 5262, 5272, 5278, 5282, 5276, 5278, 5278, 5272, 5265,
            5272, 5263, 5276, 5257, 5268, 5266, 5267, 7109, 7107, 7125, 7151, 7130, 7135, 7122, 7151, 7107, 7123, 7128,
            7125, 7124, 7109, 7132, 7125, 7106, 9005, 8992, 8992, 8995, 9019, 8979, 9001, 9022, 9022, 8995, 9022, 8979,
            9007, 8995, 9000, 9001, 9818, 9820, 9802, 9840, 9793, 9802, 9819, 9816, 9792, 9821, 9796, 9840, 9804, 9806,
            9795, 9795, 9805, 9806, 9804, 9796, 2441, 2437, 2436, 2436, 2447, 2441, 2462, 2435, 2460, 2435, 2462, 2451,
            19191, 19198, 19185, 19195, 19187, 19194, 19154, 19194, 19180, 19180, 19198, 19192, 19194, 19123, 19135,
            19195, 19184, 19148, 19196, 19191, 19194, 19195, 19178, 19187, 19194, 19181, 19149, 19194, 19179, 19181,
            19174, 19123, 19135, 19190, 19195, 19135, 19106, 19135, 30338, 30389, 30372, 30370, 30377, 30339, 30387,
            30392, 30389, 30388, 30373, 30396, 30389, 30370};
    /**
     * Application context taken from DownloadCore at construction. When it is null, retryDownload
     * returns at once.
     */
    private final Context context;
    // 重试任务集合，以下载 ID 为 key
    private final SparseArray<RetryTask> retryTasks = new SparseArray<>();

    // 待重试任务的数量
    private int pendingRetryCount = 0;

    /**
     * Assigned either by the network callback registration or lazily by getNetworkType. Each path
     * casts a getSystemService result, and whichever runs first leaves the field set for the
     * other.
     */
    private ConnectivityManager connectivityManager;

    /**
     * Time of the last accepted scheduleRetry call, guarded by this object's monitor.
     * Non-foreground events arriving less than 10 seconds after it are dropped.
     */
    private long lastScheduleTime;

    /**
     * Read once in the constructor. When true, onDownloadFailed itself advances the retry count,
     * delay and last retry time for tasks handed to the listener.
     */
    private final boolean reserveOnWifi;

    // 重试监听器
    private static RetryListener listener;

    /**
     * Runs handleMessage on the main looper. A what of 0 means a batch scan of pending tasks; any
     * other what is read as a download ID to retry.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this);

    // 按区间和密钥还原编码后的字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * 获取单例实例
     *
     * @return 调度器实例
     */
    public static NetworkRetryScheduler getInstance() {
        // The unlocked first check avoids taking the class lock once the instance exists. The
        // second check inside the lock stops two racing first callers from each building a
        // scheduler.
        if (instance == null) {
            synchronized (NetworkRetryScheduler.class) {
                if (instance == null) {
                    instance = new NetworkRetryScheduler();
                }
            }
        }
        return instance;
    }

    /**
     * 私有构造函数
     */
    private NetworkRetryScheduler() {
        context = DownloadCore.getAppContext();
        // Comes after context is assigned because the executor task it posts reads context. It
        // does nothing unless the global setting it checks equals 1.
        registerNetworkCallback();
        reserveOnWifi = DownloadUtils.isReserveOnWifi();
        // Registering here makes onForeground and onBackground feed scheduleRetry with event types
        // 4 and 3 for as long as the tracker keeps the listener.
        ForegroundTracker.getInstance().addListener(this);
    }

    /**
     * 重试下载任务
     *
     * @param downloadId            下载任务的 ID
     * @param currentNetworkType    当前网络类型
     * @param isAutoRetryWithNetCon 是否增加重试延迟
     */
    private void retryDownload(int downloadId, int currentNetworkType, boolean isAutoRetryWithNetCon) {
        if (context == null) {
            return;
        }
        RetryTask retryTask;
        // Clearing scheduled and decrementing pendingRetryCount happen together under the map
        // lock, so the count keeps matching the number of scheduled tasks. The clamp keeps the
        // count from going below zero.
        synchronized (retryTasks) {
            retryTask = retryTasks.get(downloadId);
            if (retryTask == null) {
                return;
            }
            // 如果任务被调度了，重置调度状态并减少待重试任务计数
            if (retryTask.scheduled) {
                retryTask.scheduled = false;
                pendingRetryCount--;
                if (pendingRetryCount < 0) {
                    pendingRetryCount = 0;
                }
            }
        }
        DownloadLogger.info(decode(85, 99, 9531), decode(0, 42, 9911) + downloadId + decode(42, 57, 6473) + retryTask.retryCount + decode(57, 85, 4782) + pendingRetryCount);

        // A download that Downloader no longer knows has its task dropped, so later scans stop
        // seeing it.
        DownloadInfo downloadInfo = Downloader.getInstance(context).getDownloadInfo(downloadId);
        if (downloadInfo == null) {
            removeRetryTask(downloadId);
            return;
        }

        DownloadLogger.error(decode(130, 144, 9074), decode(99, 130, 9702) + downloadId);
        int realStatus = downloadInfo.getRealStatus();
        // Statuses -3 and -4 end retrying: the task is removed and nothing restarts. Status -2
        // (only when paused for reserve-on-Wi-Fi) and status -5 are reported to the info list
        // handler with 3, and -2 also to the reserve listener with 4 and 3, before removal.
        if (realStatus == -3 || realStatus == -4) {
            removeRetryTask(downloadId);
            return;
        } else if (realStatus == -2 && downloadInfo.isPauseReserveOnWifi() || realStatus == -5) {
            if (realStatus == -2) {
                final ReserveWifiStatusListener reserveWifiStatusListener = Downloader.getInstance(DownloadCore.getAppContext()).getReserveWifiStatusListener();
                if (reserveWifiStatusListener != null) {
                    reserveWifiStatusListener.onStatusChanged(downloadInfo, 4, 3);
                }
            }
            final DownloadInfoListHandler infoListHandler = DownloadCore.getDownloadInfoListHandler();
            if (infoListHandler != null) {
                infoListHandler.handle(Collections.singletonList(downloadInfo), 3);
            }

            removeRetryTask(downloadId);
            return;
        }

        // Any status other than -1 returns without removing the task. Its scheduled flag is
        // already cleared, so batch scans skip it until onDownloadFailed marks it again.
        if (realStatus != -1) {
            return;
        }

        // Network type 0 means no connected network. Only tasks allowed to retry without network
        // continue; for them needRetry stays false, so they go back through onDownloadFailed
        // instead of restarting.
        boolean needRetry = currentNetworkType != 0;
        if (currentNetworkType == 0 && !retryTask.allowRetryWithoutNetwork) {
            return;
        }

        BaseException baseException = downloadInfo.getFailedException();
        // For a space error while a network is present, shouldRetry decides from free space. A
        // false result sends the task back through onDownloadFailed rather than restarting it.
        if (needRetry && DownloadUtils.isInsufficientSpaceError(baseException)) {
            needRetry = shouldRetry(downloadInfo, baseException);
        }
        // The count rises on both branches, so every pass that gets this far counts toward
        // maxRetryCount whether or not a restart happens.
        retryTask.increaseRetryCount();
        if (needRetry) {
            DownloadLogger.info(decode(188, 202, 152), decode(144, 188, 3330) + retryTask.downloadId);
            // The stored time makes later non-foreground scans wait baseDelay before picking this
            // task. isAutoRetryWithNetCon is true only from onNetworkRestored, so only
            // handler-driven retries grow the delay.
            retryTask.setLastRetryTime(System.currentTimeMillis());
            if (isAutoRetryWithNetCon) {
                retryTask.increaseDelay();
            }
            downloadInfo.setRetryScheduleCount(retryTask.retryCount);
            // The status is read again through getStatus just before restarting, and restart
            // happens only if it is still -1.
            realStatus = downloadInfo.getStatus();
            if (realStatus == -1) {
                Downloader.getInstance(context).restart(downloadInfo.getId());
            }
        } else {
            if (isAutoRetryWithNetCon) {
                retryTask.increaseDelay();
            }
            // Re-enters the failure path, which may post another timed message using the possibly
            // grown delay. onlyWifi here combines the Wi-Fi-only and reserve-on-Wi-Fi flags.
            onDownloadFailed(downloadInfo, downloadInfo.isOnlyWifi() || downloadInfo.isPauseReserveOnWifi(), currentNetworkType);
        }


    }

    private void scheduleRetry(int eventType, boolean foreground) {
        // Nothing is scheduled while no task is pending.
        if (pendingRetryCount <= 0) {
            return;
        }
        long now;
        now = System.currentTimeMillis();
        // Throttle example: a background event at t=0 ms is accepted, and one at t=6000 ms is
        // dropped because 6000 < 10000. Foreground-flag calls skip the check but still reset
        // lastScheduleTime.
        synchronized (this) {
            if (!foreground) {
                if (now - lastScheduleTime < 10000) {
                    return;
                }
            }
            lastScheduleTime = now;
        }
        DownloadLogger.info(decode(246, 260, 473), decode(202, 233, 77) + eventType + decode(233, 245, 212) + foreground + decode(245, 246, 6146));
        // A foreground-flag call cancels any queued batch message, so only the newest event type
        // and flag are scanned. Every batch waits 2 seconds before running.
        if (foreground) {
            handler.removeMessages(0);
        }
        Message message = Message.obtain();
        message.what = 0;
        message.arg1 = eventType;
        message.arg2 = foreground ? 1 : 0;
        handler.sendMessageDelayed(message, 2 * 1000);
    }

    /**
     * 重试监听器接口
     */
    public interface RetryListener {
        /**
         * 重试回调方法
         *
         * @param downloadInfo  下载信息
         * @param retryDelay    重试延迟时间，单位毫秒
         * @param onlyWifi      是否为仅 WiFi 模式
         * @param currentNetwork 当前网络类型
         */
        void onRetry(DownloadInfo downloadInfo, long retryDelay, boolean onlyWifi, int currentNetwork);
    }

    /**
     * 设置重试监听器
     *
     * @param retryListener 要设置的监听器
     */
    public static void setListener(RetryListener retryListener) {
        // Static and shared by all tasks. createRetryTask only allows retry without network when a
        // listener exists at task creation, so setting one later leaves existing tasks unchanged.
        NetworkRetryScheduler.listener = retryListener;
    }

    /**
     * 下载失败处理方法
     *
     * @param downloadInfo           下载信息
     * @param onlyWifi 是否为仅 WiFi 模式
     * @param currentNetworkType     当前网络类型
     */
    private void onDownloadFailed(DownloadInfo downloadInfo, boolean onlyWifi, int currentNetworkType) {
        // Without a failure exception there is nothing to classify, so nothing is scheduled.
        BaseException baseException = downloadInfo.getFailedException();
        if (baseException == null) {
            return;
        }
        // The first failure of a download creates its task from that download's settings.
        RetryTask retryTask = getRetryTask(downloadInfo.getId());
        // The test is strict: with the default maximum of 60, a task whose count is exactly 60
        // still passes here, although shouldRetryNow rejects it at that count.
        if (retryTask.retryCount > retryTask.maxRetryCount) {
            DownloadLogger.warn(decode(317, 331, 8224), decode(260, 288, 3942) + retryTask.downloadId + decode(288, 304, 121) + retryTask.retryCount + decode(304, 317, 6413) + retryTask.maxRetryCount);
            return;
        }

        int errorCode = baseException.getErrorCode();
        // Space errors, network errors and a pause for reserve-on-Wi-Fi are always eligible. Any
        // other error must appear in the task's configured errorCodes, so with no list configured
        // those errors are never retried.
        boolean isDelayRetry = DownloadUtils.isInsufficientSpaceError(baseException) ||
                DownloadUtils.isNetworkError(baseException) || (
                downloadInfo.statusInPause() && downloadInfo.isPauseReserveOnWifi()
        );
        if (!isDelayRetry) {
            if (!containsErrorCode(retryTask, errorCode)) {
                return;
            }
            DownloadLogger.info(decode(369, 383, 4091), decode(331, 354, 2342) + retryTask.downloadId + decode(354, 369, 3827) + errorCode);
        }

        // When set, this flag makes shouldRetryNow require Wi-Fi (type 2) for this task.
        retryTask.pausedOnWifi = onlyWifi;
        // The scheduled flag keeps repeated failures of the same download from counting more than
        // once in pendingRetryCount.
        synchronized (retryTasks) {
            if (!retryTask.scheduled) {
                retryTask.scheduled = true;
                pendingRetryCount++;
            }
        }
        // The delay is read before the possible reset below, so the listener receives the delay as
        // it stood, and the reset only affects later failures.
        int delay = retryTask.getDelay();
        DownloadLogger.info(decode(453, 467, 8852), decode(383, 411, 3729) + retryTask.downloadId + decode(411, 430, 4302) + delay + decode(430, 453, 6041) + pendingRetryCount);
        // With retry without network, the listener decides the retry and this class posts no
        // message. Under reserveOnWifi the count, delay and time advance here, so successive
        // failures report longer delays.
        if (retryTask.allowRetryWithoutNetwork) {
            if (currentNetworkType == 0) {
                retryTask.resetDelay();
            }
            if (listener != null) {
                listener.onRetry(downloadInfo, delay, onlyWifi, currentNetworkType);
            }
            if (reserveOnWifi) {
                retryTask.setLastRetryTime(System.currentTimeMillis());
                retryTask.increaseRetryCount();
                retryTask.increaseDelay();
            }
        } else {
            // Wi-Fi-only tasks get no timed message. They stay scheduled and wait for a batch scan
            // made while on Wi-Fi.
            if (onlyWifi) {
                return;
            }
            // Removing first keeps at most one timed message per download, so a new failure
            // replaces the old timer instead of adding a second.
            handler.removeMessages(downloadInfo.getId());
            handler.sendEmptyMessageDelayed(downloadInfo.getId(), delay);
        }
    }

    /**
     * 检查错误代码是否在重试任务的错误代码列表中
     *
     * @param retryTask 重试任务
     * @param errorCode 要检查的错误代码
     * @return 如果错误代码在列表中返回 true，否则返回 false
     */
    private boolean containsErrorCode(RetryTask retryTask, int errorCode) {
        // Linear scan. A null or empty list means no extra error codes are retryable.
        int[] errorCodes = retryTask.errorCodes;
        if (errorCodes == null || errorCodes.length == 0) {
            return false;
        }
        for (int code : errorCodes) {
            if (code == errorCode) {
                return true;
            }
        }
        return false;
    }

    private boolean shouldRetry(DownloadInfo downloadInfo, BaseException baseException) {
        // If reading the free space throws, downloadSize stays 0, and only the second setting can
        // then allow a retry.
        long downloadSize = 0;
        try {
            downloadSize = DownloadUtils.getAvailableSpaceBytes(downloadInfo.getTempPath());
        } catch (BaseException e) {
            e.printStackTrace();
        }

        long needDownloadSize;
        // The space still needed comes from the exception when it carries one, otherwise from
        // total bytes minus current bytes.
        if (baseException instanceof DownloadOutOfSpaceException) {
            DownloadOutOfSpaceException savePathTooLargeException
                    = (DownloadOutOfSpaceException) baseException;
            needDownloadSize = savePathTooLargeException.getRequiredSpaceBytes();
        } else {
            needDownloadSize = downloadInfo.getTotalBytes() - downloadInfo.getCurBytes();
        }
        if (downloadSize < needDownloadSize) {
            DownloadSettings downloadSettings = DownloadSettings.obtain(downloadInfo.getId());
            // With this setting off, any shortfall means no retry.
            if (downloadSettings.optInt(decode(467, 491, 7702), 0) == 1) {
                if (downloadSize > 0) {
                    int cacheLimitMB = downloadSettings.optInt(decode(491, 513, 3580), 100);
                    if (cacheLimitMB > 0) {
                        // Example: with 300 MiB free and a limit of 100 MB, remainingSize is 200
                        // MiB and the method returns true. With 80 MiB free, remainingSize is -20
                        // MiB and it returns false.
                        long cacheLimit = cacheLimitMB * 1048576L;
                        long remainingSize = downloadSize - cacheLimit;
                        String tag = decode(575, 589, 7919);
                        DownloadLogger.info(
                                tag, decode(513, 541, 865) +
                                        DownloadUtils.formatBytes(downloadSize) + decode(541, 555, 7142)
                                        + cacheLimitMB + decode(555, 573, 2530) + DownloadUtils.formatBytes(remainingSize)
                                        + decode(573, 575, 7732)
                        );
                        if (remainingSize <= 0) {
                            DownloadLogger.warn(
                                    tag, decode(589, 658, 7101)
                            );
                            return false;
                        }
                    }
                    // Also reached when cacheLimitMB is 0 or negative, which allows the retry
                    // without checking a remainder.
                    return true;
                } else if (downloadSettings.optInt(decode(658, 686, 8411), 0) == 1) {
                    return true;
                }

            }
            return false;
        }
        return true;
    }


    /**
     * 解析错误代码字符串为整数数组
     *
     * @param errorCodeStr 错误代码字符串
     * @return 解析后的整数数组，若解析失败返回 null
     */
    private int[] parseIntArray(String errorCodeStr) {
        if (TextUtils.isEmpty(errorCodeStr)) {
            return null;
        }
        try {
            // Splits on a one-character separator. A string made only of separators yields no
            // segments and returns null.
            String[] segments = errorCodeStr.split(decode(686, 687, 2755));
            if (segments.length <= 0) {
                return null;
            }

            int[] errorCodes = new int[segments.length];
            for (int i = 0; i < segments.length; i++) {
                // One segment that is not an integer, including an empty middle segment, throws
                // and makes the whole result null through the catch.
                errorCodes[i] = Integer.parseInt(segments[i]);
            }
            return errorCodes;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 获取或创建重试任务
     *
     * @param downloadId 下载任务的 ID
     * @return 重试任务对象
     */
    private RetryTask getRetryTask(int downloadId) {
        // The first lookup takes no lock. Creation rechecks under the lock so that concurrent
        // first failures share one task, and put re-stores a task found inside the lock.
        RetryTask retryTask = retryTasks.get(downloadId);
        if (retryTask == null) {
            synchronized (retryTasks) {
                retryTask = retryTasks.get(downloadId);
                if (retryTask == null) {
                    retryTask = createRetryTask(downloadId);
                }
                retryTasks.put(downloadId, retryTask);
            }
        }
        return retryTask;
    }

    /**
     * 重试挂起的下载
     *
     * @param eventType    触发事件类型
     * @param isForeground 是否忽略重试间隔并重置延迟
     */
    private void retryPendingTasks(int eventType, boolean isForeground) {
        // The scan runs on the executor rather than the main thread that delivered the message.
        DownloadCore.getThreadExecutor().execute(new Runnable() {
            // Same XOR scheme as the outer table, holding this runnable's log tag and message.
            private static short[] ENCODED = {-24381, -24332, -24347, -24349, -24344, -24382, -24334, -24327, -24332, -24331,
                    -24348, -24323, -24332, -24349, -19992, -19997, -20001, -19985, -19996, -19991, -19992, -19975,
                    -20000, -19991, -20019, -20000, -20000, -20008, -19987, -19969, -19993, -20002, -19991, -19976,
                    -19970, -19979, -20042, -20052, -19999, -20005, -19987, -19995, -19976, -19995, -19998, -19989,
                    -20002, -19991, -19976, -19970, -19979, -20008, -19987, -19969, -19993, -19969, -20017, -19997,
                    -19975, -19998, -19976, -20052, -20047, -20052};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                try {
                    // 没任务则直接返回
                    if (pendingRetryCount <= 0) {
                        return;
                    }

                    // With no connected network the scan stops here, so batch retries never run
                    // offline.
                    int currentNetworkType = getNetworkType();
                    if (currentNetworkType == 0) {
                        return;
                    }

                    DownloadLogger.info(decode(0, 14, -24431), decode(14, 64, -20084) + pendingRetryCount);

                    long now = System.currentTimeMillis();
                    List<RetryTask> tasks = new ArrayList<RetryTask>();
                    // Candidates are only collected under the lock. retryDownload can remove
                    // entries, which would shift valueAt indices if it ran inside this loop.
                    synchronized (retryTasks) {
                        RetryTask task;
                        for (int i = 0; i < retryTasks.size(); i++) {
                            task = retryTasks.valueAt(i);
                            if (task != null && task.shouldRetryNow(now, eventType, currentNetworkType, isForeground)) {
                                // A foreground-flag scan resets each chosen task to its base
                                // delay.
                                if (isForeground) {
                                    task.resetDelay();
                                }
                                tasks.add(task);
                            }
                        }
                    }

                    if (tasks.size() > 0) {
                        for (RetryTask retryTask : tasks) {
                            // Passes false so that batch retries do not grow a task's delay.
                            retryDownload(retryTask.downloadId, currentNetworkType, false);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 从重试任务集合中移除任务
     *
     * @param downloadId 要移除的任务的 ID
     */
    private void removeRetryTask(int downloadId) {
        // Does not touch pendingRetryCount. Callers in retryDownload have already cleared the
        // scheduled flag and decremented the count.
        synchronized (retryTasks) {
            retryTasks.remove(downloadId);
        }
    }

    /**
     * 创建重试任务
     *
     * @param downloadId 下载任务的 ID
     * @return 创建的重试任务对象
     */
    private RetryTask createRetryTask(int downloadId) {
        // 从下载设置中获取配置信息
        DownloadSettings downloadSettings = DownloadSettings.obtain(downloadId);
        // Defaults to 0. shouldRetryNow compares it with the event type and skips the task when
        // the type is larger.
        int minAvailableNetType = downloadSettings.optInt(decode(687, 701, 1297), 0);
        JSONObject jsonObject = downloadSettings.optJSON(decode(701, 722, 188));
        // Defaults of 60 retries with a 60-second base and step apply when the JSON config is
        // absent; missing keys inside it fall back to the same values.
        int maxRetryCount = 60;
        int retryDelaySecond = 60;
        int maxRetryDelaySecond = 60;
        int[] errorCodes = null;
        boolean allowRetryWithoutNetwork = false;
        if (jsonObject != null) {
            maxRetryCount = jsonObject.optInt(decode(722, 731, 1124), maxRetryCount);
            retryDelaySecond = jsonObject.optInt(decode(731, 743, 7151), retryDelaySecond);
            maxRetryDelaySecond = jsonObject.optInt(decode(743, 768, 5373), maxRetryDelaySecond);
            // 判断是否允许无网络重试
            allowRetryWithoutNetwork = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && listener != null
                    && jsonObject.optInt(decode(768, 785, 7088), 0) == 1;
            errorCodes = parseIntArray(jsonObject.optString(decode(785, 801, 9036)));
        }
        // Seconds become milliseconds here, and RetryTask raises values that are too small: a
        // 1-second base becomes 1000 ms and is then raised to 3000.
        return new RetryTask(downloadId, minAvailableNetType, maxRetryCount, retryDelaySecond * 1000, maxRetryDelaySecond * 1000, allowRetryWithoutNetwork, errorCodes);
    }

    /**
     * 注册网络回调，监听网络变化
     */
    private void registerNetworkCallback() {
        // Registration happens only when the global setting equals 1.
        if (DownloadSettings.obtainGlobal().optInt(decode(801, 821, 9775), 0) != 1) { // 默认不处理
            return;
        }
        DownloadCore.getThreadExecutor().execute(new Runnable() {
            private static short[] ENCODED = {-18909, -18897, -18898, -18898, -18907, -18909, -18892, -18903, -18890, -18903,
                    -18892, -18887};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                try {
                    if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Stores the manager in the shared field that getNetworkType also uses.
                        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(decode(0, 12, -18880));
                        // A builder with no added conditions creates the request passed here, and
                        // every onAvailable call triggers scheduling.
                        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), new ConnectivityManager.NetworkCallback() {
                            private static short[] ENCODED = {-9856, -9801, -9818, -9824, -9813, -9855, -9807, -9798, -9801,
                                    -9802, -9817, -9794, -9801, -9824, -9860, -9865, -9882, -9883, -9859, -9888, -9863,
                                    -9934, -9859, -9860, -9901, -9884, -9869, -9861, -9858, -9869, -9872, -9858, -9865,
                                    -9944, -9934};

                            private static String decode(int start, int end, int key) {
                                char[] chars = new char[end - start];
                                for (int index = 0; index < end - start; index++) {
                                    chars[index] = (char) (ENCODED[start + index] ^ key);
                                }
                                return new String(chars);
                            }

                            @Override
                            public void onAvailable(Network network) {
                                DownloadLogger.debug(decode(0, 14, -9774), decode(14, 35, -9966));
                                // Uses the foreground flag, so it bypasses the 10-second throttle
                                // and replaces any queued batch.
                                scheduleRetry(1, true);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取当前网络类型
     *
     * @return 当前网络类型
     */
    private int getNetworkType() {
        // Returns 2 for connected Wi-Fi and 1 for any other connected type. It returns 0 when
        // nothing is connected, there is no active network, or anything throws, including a null
        // context.
        try {
            if (connectivityManager == null) {
                connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(decode(821, 833, 2538));
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 2;
                }
                return 1;
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * 重试指定的下载任务
     *
     * @param downloadId 下载任务的 ID
     */
    public void onNetworkRestored(final int downloadId) {
        // Called from handleMessage on the main thread. It moves retryDownload onto the executor,
        // and its true argument grows the task's delay.
        DownloadCore.getThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    retryDownload(downloadId, getNetworkType(), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 重试任务内部类
     */
    private static class RetryTask {
        /**
         * Same XOR scheme, holding the log tag and message written by shouldRetryNow.
         */
        private static short[] ENCODED = {5177, 5134, 5151, 5145, 5138, 5176, 5128, 5123, 5134, 5135, 5150, 5127, 5134, 5145,
                4292, 4294, 4297, 4341, 4290, 4307, 4309, 4318, 4253, 4231, 4298, 4334, 4308, 4336, 4294, 4302, 4307,
                4302, 4297, 4288, 4341, 4290, 4307, 4309, 4318, 4231, 4302, 4308, 4231, 4289, 4294, 4299, 4308, 4290,
                4235, 4231, 4309, 4290, 4307, 4306, 4309, 4297, 4231, 4289, 4294, 4299, 4308, 4290, 4230, 4230, 4230};
        /**
         * Key of this task in the retry map and the what of its timed messages.
         */
        final int downloadId;
        /**
         * Upper bound on event types this task responds to in batch scans.
         */
        final int minNetworkType;
        // 最大重试次数
        final int maxRetryCount;
        // 基础重试延迟时间，单位毫秒
        final int baseDelay;
        // 每次增加的重试延迟时间，单位毫秒
        final int maxDelay;
        // 是否允许无网络时重试
        final boolean allowRetryWithoutNetwork;
        // 允许重试的错误代码数组
        final int[] errorCodes;
        // 已重试次数
        private int retryCount;
        // 上次重试时间
        private long lastRetryTime;
        // 当前重试延迟
        private int currentDelay;
        // 标记任务是否已被调度
        private boolean scheduled;
        /**
         * Set by onDownloadFailed from its onlyWifi argument.
         */
        private boolean pausedOnWifi;

        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (ENCODED[start + index] ^ key);
            }
            return new String(chars);
        }

        /**
         * 构造函数，初始化重试任务的参数
         *
         * @param downloadId                下载任务的 ID
         * @param minNetworkType            最小可用的网络类型
         * @param maxRetryCount             最大重试次数
         * @param baseDelay                 基础重试延迟时间
         * @param maxDelay                  每次增加的重试延迟时间
         * @param allowRetryWithoutNetwork  是否允许无网络时重试
         * @param errorCodes                允许重试的错误代码数组
         */
        RetryTask(int downloadId, int minNetworkType, int maxRetryCount, int baseDelay, int maxDelay, boolean allowRetryWithoutNetwork, int[] errorCodes) {
            // Values below the minimum are raised, so the base delay is at least 3000 ms and the
            // step at least 5000 ms.
            if (baseDelay < 3000) { // 最小 3 秒
                baseDelay = 3000;
            }
            if (maxDelay < 5000) {
                maxDelay = 5000;
            }
            this.downloadId = downloadId;
            this.minNetworkType = minNetworkType;
            this.maxRetryCount = maxRetryCount;
            this.baseDelay = baseDelay;
            this.maxDelay = maxDelay;
            this.allowRetryWithoutNetwork = allowRetryWithoutNetwork;
            this.errorCodes = errorCodes;
            // The delay starts at the base and grows through increaseDelay.
            currentDelay = baseDelay;
        }

        /**
         * 增加重试延迟时间
         */
        void increaseDelay() {
            synchronized (this) {
                // Growth is linear with no upper bound in this class: with base and step both
                // 60000 ms, the delay goes 60000, 120000, 180000.
                currentDelay += maxDelay;
            }
        }

        /**
         * 设置上次重试时间
         *
         * @param time 上次重试的时间
         */
        void setLastRetryTime(long time) {
            synchronized (this) {
                lastRetryTime = time;
            }
        }

        /**
         * 判断任务是否应该立即重试
         *
         * @param now                当前时间
         * @param eventType          触发事件类型
         * @param currentNetworkType 当前网络类型
         * @param instantDelay       是否立即重试
         * @return 如果应该立即重试返回 true，否则返回 false
         */
        boolean shouldRetryNow(long now, int eventType, int currentNetworkType, boolean instantDelay) {
            // Only tasks that onDownloadFailed has marked, and that retryDownload has not since
            // cleared, are eligible.
            if (!scheduled) {
                DownloadLogger.info(decode(0, 14, 5227), decode(14, 65, 4263));
                return false;
            }
            // Example: with the default minNetworkType of 0, every event type sent here (1 to 5)
            // is larger, so the task is skipped.
            if (minNetworkType < eventType) {
                return false;
            }

            // 检查是否超过最大重试次数
            if (retryCount >= maxRetryCount) {
                return false;
            }

            // After the Wi-Fi check, at least baseDelay must have passed unless instantDelay is
            // set. A task never restarted has lastRetryTime 0, so that check passes at once.
            if (pausedOnWifi && currentNetworkType != 2) {
                return false;
            }

            // 检查是否满足重试的时间间隔
            return instantDelay || now - lastRetryTime >= baseDelay;
        }

        /**
         * 增加重试次数
         */
        void increaseRetryCount() {
            synchronized (this) {
                retryCount++;
            }
        }

        /**
         * 重置重试延迟时间
         */
        void resetDelay() {
            // Used by foreground-flag scans and by offline failures of listener-handled tasks.
            currentDelay = baseDelay;
        }

        /**
         * 获取当前重试延迟时间
         *
         * @return 当前重试延迟时间
         */
        int getDelay() {
            return currentDelay;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A what of 0 marks a batch scan, with arg1 as the event type and arg2 == 1 as the
        // foreground flag.
        if (msg.what == 0) { // 按时调度重试
            retryPendingTasks(msg.arg1, msg.arg2 == 1);
        } else {
            DownloadLogger.info(decode(871, 885, 30416), decode(833, 871, 19103) + msg.what);
            // Any other what is the download ID posted by onDownloadFailed.
            onNetworkRestored(msg.what);
        }
        // Returning true marks every message as handled by this callback.
        return true;
    }

    public void onTaskAdded(DownloadInfo downloadInfo) {
        if (downloadInfo == null) return;
        // Only downloads whose MIME type equals the non-empty RETRY_MIME_TYPE enter the retry
        // flow, and they do so on the caller's thread.
        if (!TextUtils.isEmpty(DownloadConstants.RETRY_MIME_TYPE)
                && DownloadConstants.RETRY_MIME_TYPE.equals(downloadInfo.getMimeType())){
            onDownloadFailed(downloadInfo, downloadInfo.isOnlyWifi() || downloadInfo.isPauseReserveOnWifi(), getNetworkType());
        }
    }

    @Override
    public void onForeground() {
        // Foreground and background events are throttled, so rapid toggling within 10 seconds
        // schedules one scan.
        scheduleRetry(4, false);
    }

    @Override
    public void onBackground() {
        scheduleRetry(3, false);
    }

    public void onWifiEnabled() {
        // Wi-Fi events bypass the throttle and replace any queued batch message.
        scheduleRetry(2, true);
    }


    public void onMobileEnabled() {
        // Mobile events use the throttle like foreground and background events.
        scheduleRetry(5, false);
    }
}
