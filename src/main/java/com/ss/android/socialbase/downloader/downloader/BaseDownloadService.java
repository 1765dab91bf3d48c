/*
 * Queues download tasks while the download service is not running and hands them to the
 * DownloadCore event listener once it is. dispatchTask is the entry point: with isRunning false it
 * stores the task in pendingTasks, keyed by download id, and calls bindToService, either at once
 * or through a debounced main-thread runnable; with isRunning true it first drains the queue
 * through flushPendingTasks and then hands over the new task. A weak service reference set by
 * setServiceRef backs the foreground and notification calls, and markStopped puts dispatching back
 * into queue mode.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.codeformat.DownloadFlags;
import com.ss.android.socialbase.downloader.impls.DownloadEventListener;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base service handler that queues download tasks until the download service is running.
 */
public abstract class BaseDownloadService implements DownloadServiceHandler {

    /**
     * Character table read only through decode; each logged message is a slice of it combined with
     * its own key.
     */
    private static short[] encoded = {8515, 8514, 8558, 8517, 8514, 8520, 8460, 8557, 8526, 8543, 3814, 3809, 3828, 3815,
            3809, 3795, 3834, 3815, 3824, 3826, 3815, 3834, 3808, 3835, 3825, 3765, 3765, 3836, 3825, 3765, 3752, 3765,
            4561, 4573, 4494, 4504, 4495, 4491, 4500, 4510, 4504, 4573, 4544, 4573, 7176, 7172, 7172, 7245, 7255, 7287,
            7233, 7254, 7250, 7245, 7239, 7233, 7269, 7240, 7245, 7250, 7233, 7172, 7193, 7172, 848, 855, 834, 849, 855,
            869, 844, 849, 838, 836, 849, 844, 854, 845, 839, 793, 771, 839, 844, 852, 845, 847, 844, 834, 839, 880,
            838, 849, 853, 842, 832, 838, 771, 842, 848, 771, 845, 854, 847, 847, 783, 771, 839, 844, 771, 845, 844,
            855, 843, 842, 845, 836, 770, 5729, 5748, 5759, 5749, 5717, 5758, 5734, 5759, 5757, 5758, 5744, 5749, 5701,
            5744, 5730, 5754, 5681, 5729, 5748, 5759, 5749, 5752, 5759, 5750, 5701, 5744, 5730, 5754, 5730, 5695, 5730,
            5752, 5739, 5748, 5675, 4955, 4895, 4884, 4876, 4885, 4887, 4884, 4890, 4895, 4914, 4895, 4929, 8821, 8818,
            8817, 8824, 8805, 8818, 8759, 8807, 8818, 8825, 8819, 8787, 8824, 8800, 8825, 8827, 8824, 8822, 8819, 8771,
            8822, 8804, 8828, 8759, 8803, 8822, 8804, 8828, 8790, 8805, 8805, 8822, 8814, 8761, 8804, 8830, 8813, 8818,
            8749, 8120, 8127, 8109, 8124, 8107, 8185, 8105, 8124, 8119, 8125, 8093, 8118, 8110, 8119, 8117, 8118, 8120,
            8125, 8077, 8120, 8106, 8114, 8185, 8105, 8124, 8119, 8125, 8112, 8119, 8126, 8077, 8120, 8106, 8114, 8106,
            8183, 8106, 8112, 8099, 8124, 8163, 8658, 8661, 8654, 8657, 8679, 8654, 8659, 8644, 8646, 8659, 8654, 8660,
            8655, 8645, 8577, 8577, 8658, 8644, 8659, 8663, 8648, 8642, 8644, 8577, 8604, 8577, 6166, 6170, 6170, 6227,
            6217, 6249, 6239, 6216, 6220, 6227, 6233, 6239, 6267, 6230, 6227, 6220, 6239, 6170, 6151, 6170, 5100, 5098,
            5089, 5084, 5111, 5103, 5110, 5108, 5111, 5113, 5116, 5048, 5114, 5101, 5100, 5048, 5099, 5117, 5098, 5102,
            5105, 5115, 5117, 5048, 5105, 5099, 5048, 5110, 5111, 5100, 5048, 5113, 5108, 5105, 5102, 5117, 5693, 5691,
            5680, 5645, 5670, 5694, 5671, 5669, 5670, 5672, 5677, 5747, 5737, 5752, 1511, 1505, 1514, 1495, 1532, 1508,
            1533, 1535, 1532, 1522, 1527, 1459, 1508, 1531, 1526, 1533, 1459, 1530, 1504, 1472, 1526, 1505, 1509, 1530,
            1520, 1526, 1490, 1535, 1530, 1509, 1526, 5915, 5917, 5910, 5931, 5888, 5912, 5889, 5891, 5888, 5902, 5899,
            5967, 5900, 5914, 5917, 5917, 5898, 5889, 5915, 5967, 5915, 5902, 5916, 5892, 5973, 5967, 5352, 5362, 5330,
            5348, 5363, 5367, 5352, 5346, 5348, 5319, 5358, 5363, 5348, 5350, 5363, 5358, 5364, 5359, 5349, 5281, 5308,
            5281, 9065, 9086, 9064, 9070, 9078, 9086, 9035, 9086, 9077, 9087, 9074, 9077, 9084, 9039, 9082, 9064, 9072,
            9019, 9067, 9086, 9077, 9087, 9074, 9077, 9084, 9039, 9082, 9064, 9072, 9064, 9013, 9064, 9074, 9057, 9086,
            8993, 8979, 8964, 8978, 8980, 8972, 8964, 9009, 8964, 8975, 8965, 8968, 8975, 8966, 9013, 8960, 8978, 8970,
            9025, 8970, 8964, 8984, 9051, 7428, 7427, 7446, 7429, 7427, 7460, 7442, 7429, 7425, 7454, 7444, 7442};

    /**
     * Built from the class literal, so subclasses log under this base class's simple name, not
     * their own.
     */
    private static final String logTag = BaseDownloadService.class.getSimpleName();

    /**
     * Held weakly so this handler does not keep the service alive; it is null until setServiceRef
     * runs, so each user checks both the reference and get().
     */
    private WeakReference<Service> serviceRef;

    // Pending tasks by download id, guarded by synchronizing on the array itself
    protected final SparseArray<List<DownloadTask>> pendingTasks = new SparseArray<>();

    /**
     * Bound to the main looper, so delayedStartTask always runs on the main thread whichever
     * thread posted it.
     */
    private Handler mainHandler;

    // Service state flags - use volatile to ensure visibility across threads
    protected volatile boolean isRunning = false;
    /**
     * Set after the first immediate bind on the flagged path of dispatchTask; later dispatches
     * there re-post the delayed bind instead of binding again.
     */
    protected volatile boolean hasScheduledStart = false;
    /**
     * Set only after Service.startForeground returns without throwing, and cleared before
     * Service.stopForeground is called.
     */
    protected volatile boolean isForeground = false;

    // Binds the service if it is still not running when posted
    private Runnable delayedStartTask = new Runnable() {
        // This runnable's own table; its decode shadows the outer one and reads only these
        // entries.
        private final short[] encoded = {-20241, -20247, -20254, -20257, -20236, -20244, -20235, -20233, -20236, -20230,
                -20225, -20319, -20293, -20311, -20293, -20241, -20247, -20254, -20780, -20782, -20775, -20764, -20785,
                -20777, -20786, -20788, -20785, -20799, -20796, -20838, -20864, -20846, -20864, -20795, -20782, -20782,
                -20785, -20782};

        // XORs each entry of the runnable's table in [start, end) with key; the range 0 to 18
        // yields an 18-character string.
        private String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        @Override
        public void run() {
            // Logging is gated on the debug flag so the strings are only decoded when they will be
            // printed.
            if (DownloadLogger.isDebug()) {
                DownloadLogger.d(logTag, decode(0, 18, -20325));
            }
            // Rechecks isRunning at run time, so if the service came up during the delay no extra
            // bind is attempted.
            if (!isRunning) {
                if (DownloadLogger.isDebug()) {
                    DownloadLogger.d(logTag, decode(18, 38, -20832));
                }
                bindToService(DownloadCore.getAppContext(), null);
            }
        }
    };

    /**
     * Creating the handler with the main looper lets this constructor run on any thread, including
     * one without a Looper.
     */
    public BaseDownloadService() {
        // Initialize main thread handler for delayed tasks
        mainHandler = new Handler(Looper.getMainLooper());
    }

    // Decodes the characters in [start, end) of the encoded table with the given key
    private static String decode(int start, int end, int key) {
        // Builds a string of end - start characters by XORing outer-table entries with key; end
        // may not exceed the table length, and equal bounds give an empty string.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        DownloadLogger.d(logTag, decode(0, 10, 8492));
        // A new plain Binder is returned on every bind, so clients get a non-null IBinder that
        // carries no service-specific calls.
        return new Binder();
    }

    @Override
    public void onServiceStart() {
    }

    @Override
    public void attachToService(ServiceCallback callback) {
    }

    /**
     * Binds to the download service.
     *
     * @param context           application context
     * @param serviceConnection service connection callback
     */
    protected void bindToService(Context context, ServiceConnection serviceConnection) {
    }

    @Override
    public void onTaskStarted(DownloadTask task) {
    }

    @Override
    public void markStopped() {
        // Once cleared, each later dispatchTask call queues its task and tries to bind again.
        isRunning = false;
    }

    /**
     * Adds a task to pending tasks when service is not running.
     *
     * @param task download task to pend
     */
    public void addPendingTask(DownloadTask task) {
        // Null tasks are dropped before the lock is taken, so the queue never holds null entries.
        if (task == null) {
            return;
        }

        int downloadId = task.getDownloadId();

        // 使用同步代码块确保线程安全
        synchronized (pendingTasks) {
            DownloadLogger.d(logTag, decode(117, 152, 5649) + pendingTasks.size() + decode(152, 164, 4987) + downloadId);

            // The per-id list is created lazily; adding the same task twice queues it twice, since
            // nothing checks for duplicates.
            List<DownloadTask> currentQueue = pendingTasks.get(downloadId);
            if (currentQueue == null) {
                currentQueue = new ArrayList<>();
                pendingTasks.put(downloadId, currentQueue);
            }

            DownloadLogger.d(logTag, decode(164, 203, 8727) + currentQueue.size());
            currentQueue.add(task);
            DownloadLogger.d(logTag, decode(203, 244, 8153) + pendingTasks.size());
        }
    }

    @Override
    public void cancelNotification(int downloadId) {
        // A no-op when the service was never set or has been collected; the download id doubles as
        // the notification id.
        if (serviceRef != null && serviceRef.get() != null) {
            ((NotificationManager) serviceRef.get().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(downloadId);
        }
    }

    /**
     * Sets weak reference to the service instance.
     */
    @Override
    public void setServiceRef(WeakReference ref) {
        this.serviceRef = ref;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Dispatches download task to the appropriate execution environment.
     *
     * @param task download task to dispatch
     */
    @Override
    public void dispatchTask(DownloadTask task) {
        // Null tasks are ignored in both the running and queued paths.
        if (task == null) {
            return;
        }

        if (!isRunning) {
            if (DownloadLogger.isDebug()) {
                DownloadLogger.d(logTag, decode(290, 326, 5016));
            }

            // Handle different service start strategies based on download flags
            if (DownloadFlags.isEnabled(262144)) {
                // On this path a burst of dispatches binds once and then collapses into one bind
                // attempt 10 ms after the last dispatch, because each later call cancels the
                // pending runnable before re-posting it.
                addPendingTask(task);
                if (!hasScheduledStart) {
                    if (DownloadLogger.isDebug()) {
                        DownloadLogger.d(logTag, decode(326, 340, 5705));
                    }
                    bindToService(DownloadCore.getAppContext(), null);
                    // Set after the bind call, so only the first dispatch on this path binds
                    // immediately.
                    hasScheduledStart = true;
                } else {
                    // Re-post the delayed bind
                    mainHandler.removeCallbacks(delayedStartTask);
                    mainHandler.postDelayed(delayedStartTask, 10);
                }
            } else {
                // Without the flag every dispatch while stopped queues the task and calls
                // bindToService again.
                addPendingTask(task);
                bindToService(DownloadCore.getAppContext(), null);
            }
        } else {
            DownloadLogger.d(logTag, decode(340, 371, 1427));
            // Queued tasks are flushed before the new one, so earlier requests reach the listener
            // first.
            flushPendingTasks();
            final DownloadEventListener downloadEventListener = DownloadCore.getDownloadEventListener();
            // If no listener is registered, this task is neither handled nor queued.
            if (downloadEventListener != null) {
                DownloadLogger.d(logTag, decode(371, 397, 5999) + task.getDownloadId());
                downloadEventListener.handleTask(task);
            }
        }
    }

    @Override
    public boolean isForeground() {
        DownloadLogger.i(logTag, decode(397, 419, 5249) + isForeground);
        return isForeground;
    }

    @Override
    public void startForeground(int id, Notification notification) {
        if (serviceRef == null || serviceRef.get() == null) {
            // Without a live service the call only logs a warning, and isForeground keeps its
            // previous value.
            DownloadLogger.w(logTag, decode(64, 117, 803));
            return;
        }
        DownloadLogger.i(logTag, decode(10, 32, 3733) + id + decode(32, 44, 4605) + serviceRef.get()
                + decode(44, 64, 7204) + isRunning);
        try {
            serviceRef.get().startForeground(id, notification);
            // Any exception from the platform call is printed and swallowed, leaving isForeground
            // unchanged.
            isForeground = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops foreground service mode.
     *
     * @param removeNotification whether to remove notification
     */
    @Override
    public void stopForeground(boolean removeNotification) {
        if (serviceRef == null || serviceRef.get() == null) {
            return;
        }
        DownloadLogger.i(logTag, decode(244, 270, 8609) + serviceRef.get() + decode(270, 290, 6202) + isRunning);
        try {
            // Cleared before the platform call, so the flag reads false even if stopForeground
            // throws.
            isForeground = false;
            serviceRef.get().stopForeground(removeNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flushes all pending tasks to the download event listener.
     */
    protected void flushPendingTasks() {
        SparseArray<List<DownloadTask>> tempQueue;

        // 使用同步代码块确保线程安全
        synchronized (pendingTasks) {
            // The snapshot and clear happen under the same lock that addPendingTask uses, so no
            // task is lost or delivered twice between them.
            DownloadLogger.d(BaseDownloadService.logTag, decode(419, 455, 8987) + pendingTasks.size());

            // 创建临时副本并清空原始队列
            tempQueue = pendingTasks.clone();
            // Tasks added after this point stay queued until the next flush, and the listener runs
            // outside the lock so it never blocks addPendingTask.
            pendingTasks.clear();
        }

        // If no listener is registered, the snapshot is discarded and its tasks are not handed to
        // anyone.
        final DownloadEventListener downloadEventListener = DownloadCore.getDownloadEventListener();
        if (downloadEventListener != null) {
            // SparseArray keeps keys sorted, so delivery goes by ascending download id and by
            // insertion order within an id; queued ids 7, 3, 7 are delivered as 3, 7, 7.
            for (int i = 0; i < tempQueue.size(); i++) {
                List<DownloadTask> tasks = tempQueue.get(tempQueue.keyAt(i));
                if (tasks != null) {
                    for (DownloadTask task : tasks) {
                        DownloadLogger.d(logTag, decode(455, 477, 9057) + task.getDownloadId());
                        downloadEventListener.handleTask(task);
                    }
                }
            }
        }
    }

    @Override
    public void scheduleStart() {
        // Binds only while stopped and leaves hasScheduledStart untouched, so it does not change
        // the debounce on dispatchTask's flagged path.
        if (!isRunning) {
            if (DownloadLogger.isDebug()) {
                DownloadLogger.d(logTag, decode(477, 489, 7543));
            }
            bindToService(DownloadCore.getAppContext(), null);
        }
    }
}
