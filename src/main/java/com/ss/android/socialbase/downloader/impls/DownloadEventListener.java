package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.thread.DownloadRunnable;
import com.ss.android.socialbase.downloader.thread.TaskQueue;

/** Runs the tasks the service hands over: one DownloadRunnable each, in the task queue. */
public class DownloadEventListener {

    private final TaskQueue taskQueue = new TaskQueue();

    public void handleTask(DownloadTask task) {
        if (task == null || task.getDownloadInfo() == null) {
            return;
        }
        if (taskQueue.isTaskRunning(task.getDownloadId())) {
            return;
        }
        taskQueue.addTask(new DownloadRunnable(task, taskQueue));
    }

    /** Pauses a running download; false if none runs under the id. */
    public boolean pause(int id) {
        return taskQueue.removeTask(id) != null;
    }

    /** Stops a running download for good. */
    public void cancel(int id) {
        taskQueue.stopTask(id);
    }

    public boolean isRunning(int id) {
        return taskQueue.isTaskRunning(id);
    }
}
