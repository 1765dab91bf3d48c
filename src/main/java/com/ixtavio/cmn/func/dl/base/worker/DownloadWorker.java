/*
 * Writes downloaded blocks to disk on a thread of its own: producers call enqueue() and run()
 * drains the bounded queue. enqueue opens one RandomAccessFile per task on that task's first
 * block, but only when the task is in state 3, and stores it in openFiles. run() reads the handle
 * from openFiles and drops any block whose task, handle or state no longer fits. After each block,
 * the task's shared progress is checked for completion; on completion the handle is removed and
 * closed and onComplete fires. Every block taken from the queue is handed to the dispatcher's
 * registry for recycling, whether it was written, dropped or failed.
 */
package com.ixtavio.cmn.func.dl.base.worker;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.func.dl.base.exception.DlException;
import com.ixtavio.cmn.func.dl.base.task.DownloadState;
import com.ixtavio.cmn.func.dl.base.task.DownloadTask2;
import com.ixtavio.cmn.func.dl.base.util.FileUtil2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A separate thread of work, using synchronous queues to obtain asynchronous writes
 *
 */
public class DownloadWorker implements Runnable {
    private static short[] encoded = {};
    final static String tag = DownloadWorker.class.getSimpleName();

    /**
     * Supplies task lookup, the context for permission checks, and the registry that recycles
     * blocks.
     */
    private WorkerGroup owner;

    /**
     * Stop flag of the worker thread
     */
    public volatile boolean stopped;

    /***
     * Files opened by this worker, keyed by task id
     */
    public Map<Integer, RandomAccessFile> openFiles = new ConcurrentHashMap<>();

    /***
     * 任务队列
     */
    BlockingQueue<BufferBlock> taskQueue = new ArrayBlockingQueue<>(1000);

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
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked exception escapes without being declared; the
        // return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    public DownloadWorker(WorkerGroup owner) {
        this.owner = owner;
    }

    /**
     * 下载异常时关闭并移除已打开的文件句柄
     */
    private void closeFile(RandomAccessFile file) {
        Logger.debug(tag, decode(0, 31, 3953));
        // Matches by handle value because callers hold the file, not the task id; a handle not in
        // openFiles is left open.
        if (null == file) {
            return;
        }
        for (Iterator<Map.Entry<Integer, RandomAccessFile>> iterator = openFiles.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<Integer, RandomAccessFile> entry = iterator.next();
            if (file.equals(entry.getValue())) {
                iterator.remove();
                FileUtil2.closeQuietly(file);
                return;
            }
        }
    }

    /**
     * Get the number of tasks in the queue currently assigned to this work thread
     */
    public final int size() {
        return taskQueue.size();
    }

    /**
     * 添加任务到taskQueue中
     *
     * @param bfBlock
     */
    public final void enqueue(BufferBlock bfBlock) {
        // The file is opened lazily, on the first block seen for a task.
        RandomAccessFile raf = openFiles.get(bfBlock.taskId);
        if (raf == null) {
            DownloadTask2 task = owner.getTask(bfBlock.taskId);
            // Blocks for unknown tasks, or for tasks not in state 3, are dropped without being
            // queued.
            if (task == null) {
                return;
            }

            //这里偷了一下懒，如果任务不是STATE_ASSIGNED，就直接取消
            //为属于STATE_ASSIGNED状态的任务新增openFiles句柄
            if (task.state.getState() != 3) {
                return;
            }
            DownloadState request = task.request;

            RandomAccessFile file = null;
            try {
                File partFile = request.partFile;
                // Creates the part file if it is missing, so a resumed or fresh task always has a
                // target.
                if (!com.ixtavio.cmn.storage.FileUtil2.fileExists(partFile)) {
                    FileUtil2.ensureExists(partFile);
                }
                file = new RandomAccessFile(partFile, decode(31, 33, 2931));
            } catch (Exception e) {
                // The error code depends on whether storage permission is granted.
                boolean hasStoragePer = FileUtil2.hasPermissions(owner.context);
                Logger.error(tag, decode(33, 67, 3984) + hasStoragePer, e);
                // The DlException escapes enqueue unchecked, so it reaches whoever dispatched the
                // block.
                throw sneakyThrow(new DlException(hasStoragePer ? 1000 : 1008, e));
            }
            openFiles.put(bfBlock.taskId, file);
        }
        try {
            // Blocks once 1000 blocks are waiting, which holds back the producing downloader.
            taskQueue.put(bfBlock);
        } catch (InterruptedException ex) {
            // On interrupt the block is logged and is not queued.
            Logger.warn(tag, decode(67, 87, 6136), ex);
        }
    }

    /**
     * 真正的下载任务执行流程，当从taskQueue中没有可执行任务时，会阻塞当前线程
     */
    @Override
    public void run() {
        Logger.debug(tag, decode(87, 106, -25890));

        while (!stopped) {
            BufferBlock bfBlock = null;
            RandomAccessFile file = null;
            TaskCallback callback = null;
            try {
                //When the task queue is empty, the thread blocks here
                bfBlock = taskQueue.take();

                DownloadTask2 task = owner.getTask(bfBlock.taskId);
                if (task == null) {
                    // Each continue still passes through finally, so dropped blocks are recycled
                    // too.
                    continue;
                }
                file = openFiles.get(bfBlock.taskId);
                // After an I/O failure, closeFile removes the handle, so later blocks for that
                // task are discarded here.
                if (file == null) {
                    continue;
                }

                //These tasks are no longer assigned, discard them directly
                if (task.state.getState() != 3) {
                    continue;
                }
                callback = task.callback;
                DownloadState req = task.request;
                // A part file deleted mid-download is reported as DlException 1009 rather than
                // silently recreated.
                if (!req.partFile.exists()) {
                    throw new DlException(1009);
                }
                // A length of -1 marks the end of a chunk's stream; nothing is written, but the
                // completion check below still runs.
                if (bfBlock.length != -1) {
                    //没有任务结尾数据
                    //因为此时可能有其它线程已经停止当前任务了，如果还不检查，会向文件中写入本不该写的数据
                    if (task.state.getState() != 3) {
                        continue;
                    }

                    // Seeking to the absolute position lets blocks from different chunks arrive in
                    // any order.
                    file.seek(bfBlock.position);
                    file.write(bfBlock.buffer, 0, bfBlock.length);
                    // progress is shared by all chunks of the task; for example, with totalLength
                    // 5000 the task completes on the block that brings it to 5000 or more.
                    req.progress.addAndGet(bfBlock.length);
                    callback.onBlockWritten(bfBlock);

                }
                //The task is complete when all bytes are written, or when the length is unknown and the stream has ended
                boolean complete = req.progress.get() >= req.totalLength && req.totalLength != -1;
                // With unknown length (-1), only an end marker completes the task.
                boolean endedWithoutLength = req.totalLength == -1 && bfBlock.length == -1;
                if (complete || endedWithoutLength) {
                    Logger.verbose(tag, decode(106, 133, -23248) + complete + decode(133, 146, -18791) + endedWithoutLength);

                    //Close the file handle
                    if ((file = openFiles.remove(bfBlock.taskId)) != null) {
                        file.close();
                    }
                    //Mark the task as complete
                    callback.onComplete();
                }
            } catch (InterruptedException ex) {
                Logger.warn(tag, decode(202, 226, -20412));
            } catch (IOException e) {
                Logger.warn(tag, decode(180, 202, -20463), e);
                closeFile(file);
                if (callback != null) {
                    // I/O failures are always reported as code 1004.
                    callback.onError(new DlException(1004));
                }
            } catch (DlException e) {
                Logger.warn(tag, decode(161, 180, -25730), e);
                closeFile(file);
                if (callback != null) {
                    callback.onError(e);
                }
            } catch (Exception e) {
                Logger.warn(tag, decode(146, 161, -23326), e);
                closeFile(file);
                if (callback != null) {
                    callback.onError(new DlException(1000, e));
                }
            } finally {
                //Regardless of the final result, hand the block back for recycling
                owner.downloadManager.registry.recycle(bfBlock);
            }
        }
    }
}
