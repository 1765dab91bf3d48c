package com.ixtavio.cmn.func.dl.base.worker;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.func.dl.base.dispatch.DownloadDispatcher;
import com.ixtavio.cmn.func.dl.base.task.DownloadTask2;
import com.ixtavio.cmn.func.dl.base.util.FileUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * Group of worker threads; each worker writes the blocks queued to it into the task files.
 *
 */
public final class WorkerGroup {
    private static short[] encoded = {};

    /***
     * 下载任务调度器
     */
    DownloadDispatcher downloadManager;


    /***
     * 上下文
     */
    Context context;

    /***
     * Worker线程数组
     */
    public DownloadWorker[] workers;

    /**
     * Decodes a string from the encoded table.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * 构造方法
     * <p/>
     * Builds the workers and runs them on the worker executor.
     *
     * @param context
     * @param downloadManager dispatcher holding the tasks
     * @param workerNum       number of worker threads
     */
    public WorkerGroup(Context context, DownloadDispatcher downloadManager, int workerNum) {
        this.downloadManager = downloadManager;
        this.context = context;
        workers = new DownloadWorker[workerNum];
        for (int i = 0; i < workerNum; i++) {
            workers[i] = new DownloadWorker(this);
            //执行worker线程
            this.downloadManager.context.getExecutors().getIoExecutor().execute(workers[i]);
        }
    }

    /**
     * 根据taskId，返回任务
     */
    public final DownloadTask2 getTask(int taskId) {
        return downloadManager.tasks.get(taskId);
    }

    /**
     * Delete the blocks associated with the specified id in all the queues of the worker group
     *
     * @param taskId
     */
    public final void removeTasks(int taskId) {
        List<BufferBlock> removeSet = new ArrayList<>();
        for (DownloadWorker worker : workers) {
            if (worker.openFiles.containsKey(taskId)) {

                removeSet.clear();
                for (BufferBlock block : worker.taskQueue) {
                    if (block.taskId == taskId) {
                        removeSet.add(block);
                    }
                }
                worker.taskQueue.removeAll(removeSet);

                Logger.debug(DownloadWorker.tag, decode(0, 31, 9061) + taskId);
                FileUtil2.closeQuietly(worker.openFiles.remove(taskId));
            }
        }
    }
}
