/*
 * Keeps the downloads handed to executors in a map keyed by download id, and starts each one on an
 * executor chosen by its executor group. addTask registers and launches a runnable, while
 * removeTask and stopTask pause or cancel it and pull it out of its pool. Most lookups first prune
 * entries whose runnable is no longer alive. The map is guarded by a lock on TaskQueue.class, so
 * all instances share one lock. A separate static two-thread pool runs commands passed to execute.
 */
package com.ss.android.socialbase.downloader.thread;

import android.util.SparseArray;

import com.ss.android.socialbase.downloader.codeformat.DownloadFlags;
import com.ss.android.socialbase.downloader.codeformat.DownloadUtils;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.monitor.DownloadMonitorReporter;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskQueue {

    // Must be initialised before the executor, whose thread name is decoded from it.
    private static short[] encodedChars = {
            10361,10322,10314,10323,10321,10322,10332,10329,10338,10354,10349,10338,
            10345,10325,10319,10328,10332,10329,4569,4552,4572,4570,4556,4598,4574,4544,4573,4545,4598,
            4544,4551,4573,4556,4571,4571,4572,4569,4573,1504,1508,1504,1512,1490,1529,1524,1533,1512,
            1490,1533,1505,1514,6974,6963,6956,6963,6974,6975,6917,6954,6966,6959,6973,6963,6964,121,
            100,121,127,105,104,115,110,67,123,110,115,105,108,9055,9038,9050,9052,9034,9072,9048,
            9030,9051,9031,9072,9030,9025,9051,9034,9053,9053,9050,9055,9051,2433,2460,2433,2439,2449,
            2448,2433,2500,2434,2437,2445,2440,2433,2432,2500,2439,2452,2449,2500,2448,2444,2454,2433,
            2437,2432,2500,2433,2460,2433,2439,2449,2448,2443,2454,2500,2455,2433,2454,2450,2445,2439,
            2433,2500,2445,2455,2500,2442,2449,2440,2440,6965,6952,6965,6963,6949,6948,6965,7024,6943,
            6943,6941,7625,7650,7674,7651,7649,7650,7660,7657,7641,7653,7679,7656,7660,7657,7645,7650,
            7650,7649,7624,7669,7656,7662,7672,7673,7656
    };

    /**
     * This is not a concurrent map; every change to it is made while holding the class lock.
     * Putting a runnable whose id is already present replaces the older entry.
     */
    private volatile SparseArray<DownloadRunnable> tasks = new SparseArray<>();
    /**
     * Core and maximum size are both 2 and the queue is unbounded. At most two commands run at
     * once, and further commands wait instead of being rejected.
     */
    private static ExecutorService executor = new ThreadPoolExecutor(2, 2,
            60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new DefaultThreadFactory(decode(0, 18, 10301)));
    /**
     * Counts adds since the last size-triggered prune. It climbs to 500 over 500 adds, and the
     * 501st add finds it at 500, prunes and resets it to 0. That prune therefore runs once every
     * 501 adds.
     */
    private int insertCount = 0;

    // XOR-decodes the slice [start, end) of encodedChars.
    private static String decode(int start, int end, int secret) {
        char[] chars = new char[end - start];
        for(int i=0; i<end-start; i++) {
            chars[i] = (char)(encodedChars[start+i] ^ secret);
        }
        return new String(chars);
    }

    /**
     * Runs the command on the shared two-thread pool without registering it in the task map.
     */
    public static void execute(Runnable command) {
        executor.execute(command);
    }

    /**
     * Collects dead keys in one pass and removes them in a second. Removing inside the index loop
     * would shift later entries down and skip them. Every caller holds the class lock.
     */
    private void removeFinishedTasks() {
        try {
            List<Integer> removeIds = new ArrayList<>();
            for (int i = 0; i < tasks.size(); i++) {
                int key = tasks.keyAt(i);
                DownloadRunnable runnable = tasks.get(key);
                if (!runnable.isAlive()) {
                    removeIds.add(key);
                }
            }
            for (int i = 0; i < removeIds.size(); i++) {
                try {
                    Integer key = removeIds.get(i);
                    if (key != null) {
                        tasks.remove(key);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the same pool addTask used (executor group 4, group 3 or the default) and removes the
     * runnable from that pool's queue, which only matters while it is still waiting. A submitted
     * runnable is held in the queue inside a FutureTask wrapper. In that case only the Future
     * cancel, taken when the setting read here is on, has an effect, and it interrupts a run that
     * has already started.
     */
    private void cancelTask(DownloadRunnable runnable) {
        if (runnable == null) {
            return;
        }
        try {
            ExecutorService executorService = DownloadCore.getDefaultExecutor();
            DownloadTask downloadTask = runnable.getDownloadTask();
            if (downloadTask != null
                    && downloadTask.getDownloadInfo() != null) {
                int executorGroup = downloadTask.getDownloadInfo().getExecutorGroup();
                switch (executorGroup) {
                    case 4:
                        executorService = DownloadCore.getGroup4Executor();
                        break;
                    case 3:
                        executorService = DownloadCore.getGroup3Executor();
                        break;
                }
            }
            if (executorService != null && executorService instanceof ThreadPoolExecutor) {
                ((ThreadPoolExecutor) executorService).remove(runnable);
                if (DownloadSettings.obtain(runnable.getDownloadId()).optBoolean(
                        decode(18,38,4521), false)) {
                    Future future = runnable.getFuture();
                    if (future != null) {
                        future.cancel(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prunes first, so the list holds ids of runnables alive at that moment. The ids come from
     * each runnable's getDownloadId, and the caller gets a new list.
     */
    public List<Integer> getTaskIds() {
        synchronized (TaskQueue.class) {
            removeFinishedTasks();
            List<Integer> downloadingIds = new ArrayList<>();
            for (int i = 0; i < tasks.size(); i++) {
                DownloadRunnable downloadRunnable = tasks.get(tasks.keyAt(i));
                if (downloadRunnable != null) {
                    downloadingIds.add(downloadRunnable.getDownloadId());
                }
            }
            return downloadingIds;
        }
    }

    /**
     * The entry stays keyed by oldId; only the runnable receives newId. An unknown oldId does
     * nothing.
     */
    public void updateTask(int oldId, long newId) {
        DownloadRunnable runnable = tasks.get(oldId);
        if (runnable != null) {
            runnable.update(newId);
        }
    }

    public void addTask(DownloadRunnable runnable) {
        runnable.prepare();
        synchronized (TaskQueue.class) {
            // The size-triggered prune keeps finished runnables from piling up when no lookups run
            // between adds.
            if (insertCount >= 500) {
                removeFinishedTasks();
                insertCount = 0;
            } else {
                insertCount ++;
            }
            // The runnable is registered before it is launched, so isTaskRunning and removeTask
            // can see it at once. If launching fails below, the entry is not removed here.
            tasks.put(runnable.getDownloadId(), runnable);
        }
        DownloadTask downloadTask = runnable.getDownloadTask();
        ExecutorService executorService;
        try {
            executorService = DownloadCore.getDefaultExecutor();
            if (downloadTask != null
                    && downloadTask.getDownloadInfo() != null) {
                // If the MIME type equals the decoded constant and the global setting (default 1)
                // is 1, the value 3 is stored in the info's JSON data under the decoded key before
                // launch.
                if (decode(38, 51,1421).equals(
                        downloadTask.getDownloadInfo().getMimeType())
                        && DownloadSettings.obtainGlobal().optInt(
                        decode(51,64,7002),1) == 1) {
                    downloadTask.getDownloadInfo().safePutToDBJsonData(
                            decode(64,78,28), 3);
                }
                // Executor group 4 or 3 selects its own pool; any other group keeps the default
                // pool.
                int executorGroup = downloadTask.getDownloadInfo().getExecutorGroup();
                switch (executorGroup) {
                    case 4:
                        executorService = DownloadCore.getGroup4Executor();
                        break;
                    case 3:
                        executorService = DownloadCore.getGroup3Executor();
                        break;
                }
            }
            if (executorService != null) {
                // With this per-download setting on, submit stores a Future for cancelTask to use
                // later. With it off, execute leaves no Future.
                if (DownloadSettings.obtain(
                        runnable.getDownloadId()).optBoolean(
                        decode(78,98,9007), false)) {
                    runnable.setFuture(executorService.submit(runnable));
                } else {
                    executorService.execute(runnable);
                }
            } else {
                // When no executor is available, the runnable never starts. The failure is
                // reported with code 1003 and the info's status, or 0 when there is no info.
                DownloadMonitorReporter.reportToDepend(downloadTask.getMonitorDepend(), downloadTask.getDownloadInfo(), new BaseException(1003, decode(98,148,2532)),
                        downloadTask.getDownloadInfo() != null ?
                                downloadTask.getDownloadInfo().getStatus() : 0);
            }
        } catch (Exception e) {
            // An exception from choosing or calling the executor, such as a rejection, is reported
            // with code 1003 and a message built from it. This only happens when a task object
            // exists.
            if (downloadTask != null) {
                DownloadMonitorReporter.reportToDepend(downloadTask.getMonitorDepend(), downloadTask.getDownloadInfo(), new BaseException(1003,
                        DownloadUtils.getErrorMessage(e, decode(159,184, 7565))),
                        downloadTask.getDownloadInfo() != null ?
                                downloadTask.getDownloadInfo().getStatus() : 0);
            }
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            // OutOfMemoryError is reported separately, with its own fixed message.
            if (downloadTask != null) {
                DownloadMonitorReporter.reportToDepend(downloadTask.getMonitorDepend(), downloadTask.getDownloadInfo(), new BaseException(1003,
                        decode(148,159,6992)),
                        downloadTask.getDownloadInfo() != null ?
                                downloadTask.getDownloadInfo().getStatus() : 0);
            }
            e.printStackTrace();
        }
    }

    public boolean isTaskRunning(int id) {
        synchronized (TaskQueue.class) {
            // No prune runs here, so the answer comes from the runnable's own isAlive. An empty
            // map or an unknown id gives false.
            if (tasks == null || tasks.size() <= 0) {
                return false;
            } else {
                DownloadRunnable runnable = tasks.get(id);
                return runnable != null && runnable.isAlive();
            }
        }
    }

    /**
     * Pauses the runnable, drops it from its pool and removes its entry, then returns it. Returns
     * null when no entry with that id remains after pruning.
     */
    public DownloadRunnable removeTask(int downloadId) {
        synchronized (TaskQueue.class) {
            removeFinishedTasks();
            DownloadRunnable runnable = tasks.get(downloadId);
            if (runnable != null) {
                runnable.pause();
                cancelTask(runnable);
                tasks.remove(downloadId);
                return runnable;
            }
            return null;
        }
    }

    public void removeTaskInstance(DownloadRunnable runnable) {
        if (runnable == null) {
            return;
        }
        synchronized (TaskQueue.class) {
            try {
                // With this flag set, the entry is removed only if it is this exact runnable, so a
                // newer runnable registered under the same id survives. Without the flag, whatever
                // is stored under the id is removed.
                if (DownloadFlags.isEnabled(524288)) {
                    int index = tasks.indexOfValue(runnable);
                    if (index >= 0) {
                        tasks.removeAt(index);
                    }
                } else {
                    tasks.remove(runnable.getDownloadId());
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Works like removeTask, but calls cancel instead of pause and returns nothing.
     */
    public void stopTask(int downloadId) {
        synchronized (TaskQueue.class) {
            removeFinishedTasks();
            DownloadRunnable runnable = tasks.get(downloadId);
            if (runnable != null) {
                runnable.cancel();
                cancelTask(runnable);
                tasks.remove(downloadId);
            }
        }
    }

}
