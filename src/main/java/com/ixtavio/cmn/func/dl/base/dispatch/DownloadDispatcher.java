package com.ixtavio.cmn.func.dl.base.dispatch;

import android.text.TextUtils;

import com.ixtavio.cmn.an.io.file.FileUtil2;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.func.dl.base.DownloadCallback;
import com.ixtavio.cmn.func.dl.base.DownloadConfig2;
import com.ixtavio.cmn.func.dl.base.DownloadRequest;
import com.ixtavio.cmn.func.dl.base.DownloadResponse;
import com.ixtavio.cmn.func.dl.base.exception.DlException;
import com.ixtavio.cmn.func.dl.base.state.ListenerDispatcher;
import com.ixtavio.cmn.func.dl.base.network.DownloadScheduler;
import com.ixtavio.cmn.func.dl.base.task.DownloadState;
import com.ixtavio.cmn.func.dl.base.task.DownloadTask2;
import com.ixtavio.cmn.func.dl.base.worker.BufferPool;
import com.ixtavio.cmn.func.dl.base.worker.WorkerGroup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one request and one DownloadTask2 per request id. Task outcomes come back through
 * TaskListener, which releases workers, deletes working files and clears the maps.
 */
public class DownloadDispatcher {

    public BufferPool registry;

    public DownloadConfig2 context;

    private WorkerGroup downloader;

    private DownloadScheduler monitor;

    private Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();

    public Map<Integer, DownloadTask2> tasks = new ConcurrentHashMap<>();

    public ListenerDispatcher executor;

    public static final String TAG = DownloadDispatcher.class.getSimpleName();
    private static short[] encodedChars = new short[]{437, 386, 406, 402, 386, 404, 403, 455, 398, 404, 455, 393, 402, 395, 395, 459, 387, 392, 455, 393, 392, 403, 399, 398, 393, 384};

    private static String decodeString(int offset, int limit, int xorKey) {
        char[] d = new char[limit - offset];
        for (int i = 0; i < limit - offset; i++) {
            d[i] = (char) (encodedChars[offset + i] ^ xorKey);
        }
        return new String(d);
    }

    public DownloadDispatcher(DownloadConfig2 context, ListenerDispatcher executor) {
        this.context = context;
        this.executor = executor;
        this.registry = new BufferPool();
        this.monitor = new DownloadScheduler(this.context.getContext(), this);
        // Installing TaskListener as the config callback is what routes task results back to this
        // dispatcher's maps.
        this.context.setCallback(new TaskListener());
    }

    public final WorkerGroup getDownloader() {
        if (this.downloader == null) {
            // Built on first use with the configured worker count.
            this.downloader = new WorkerGroup(this.context.getContext(), this, this.context.getWorkerCount());
        }
        return this.downloader;
    }

    /**
     * task
     */
    public final void enqueue(final DownloadRequest request, final boolean autoStart) {
        if (request == null) {
            Logger.error(TAG, decodeString(0, 26, 487));
            return;
        }

        // Map checks and the task start run inside the submitted runnable, not on the caller's
        // thread.
        ExecutorHolder.executeOnSerial(new Runnable() {
            @Override
            public void run() {
                int id = request.id;
                // A request already stored for this id is kept. The task is also built from the
                // first request, so a later request with the same id only supplies autoStart.
                if (DownloadDispatcher.this.requests.get(id) == null) {
                    DownloadDispatcher.this.requests.put(id, request);
                }

                DownloadTask2 currentTask = DownloadDispatcher.this.tasks.get(id);
                if (currentTask == null) {
                    currentTask = new DownloadTask2(request, DownloadDispatcher.this);
                    DownloadDispatcher.this.tasks.put(id, currentTask);
                }

                DownloadDispatcher.this.monitor.remove(request);
                currentTask.start(autoStart);
            }
        });
    }

    final class TaskListener extends DownloadCallback {

        private short[] encodedChars = new short[]{8991, 8990, 9013, 8962, 8962, 8991, 8962, 9034, 277, 276, 298, 283, 271, 265, 287, 320, 2729, 2728, 2693, 2727, 2728, 2725, 2730, 2723, 2812, 25, 24, 53, 25, 27, 6, 26, 19, 2, 19, 76};

        private String decodeString(int offset, int limit, int xorKey) {
            char[] d = new char[limit - offset];
            for (int i = 0; i < limit - offset; i++) {
                d[i] = (char) (encodedChars[offset + i] ^ xorKey);
            }
            return new String(d);
        }

        private TaskListener() {
        }

        @Override
        public void onError(DownloadRequest request, DownloadResponse response, DlException e) {
            Logger.debug(TAG, decodeString(0, 8, 9072) + e.toString());
            // Workers for this id are released on error, cancel and complete, but onStop does not
            // release them.
            DownloadDispatcher.this.getDownloader().removeTasks(request.id);

            DownloadTask2 task = DownloadDispatcher.this.tasks.get(request.id);
            if (task != null) {
                // Working files are kept only when ranges are accepted, so a ranged download can
                // continue from its saved chunks.
                if (!task.request.acceptRanges) {
                    deleteFiles(task);
                }
            }

            // With retainOnError the id stays in both maps, and a later enqueue with that id
            // reuses the existing task.
            if (!request.retainOnError) {
                removeTask(request.id);
            }
        }

        @Override
        public void onCancel(DownloadRequest request, DownloadResponse response) {
            Logger.debug(TAG, decodeString(8, 16, 378) + request.url);
            DownloadDispatcher.this.getDownloader().removeTasks(request.id);

            DownloadTask2 task = DownloadDispatcher.this.tasks.get(request.id);
            if (task != null) {
                // Cancel never removes the id from the maps, so the next enqueue with that id
                // reuses this task.
                if (!task.request.acceptRanges) {
                    deleteFiles(task);
                }
            }
        }

        @Override
        public void onFinish(DownloadRequest request, DownloadResponse response) {
            Logger.debug(TAG, decodeString(16, 25, 2758) + request.url);
            DownloadDispatcher.this.getDownloader().removeTasks(request.id);

            DownloadTask2 task = DownloadDispatcher.this.tasks.get(request.id);
            if (task != null) {
                // Completion deletes both working files whether or not ranges were accepted.
                deleteFiles(task);
            }

            removeTask(request.id);
        }

        @Override
        public void onSuccess(DownloadRequest request, DownloadResponse response) {
            Logger.debug(TAG, decodeString(25, 36, 118) + request.url);
            DownloadDispatcher.this.tasks.get(request.id);
            DownloadTask2 task = DownloadDispatcher.this.tasks.get(request.id);
            if (task != null) {
                // Unlike cancel, stop deletes the files and forgets the id.
                deleteFiles(task);
            }
            removeTask(request.id);
        }

        private void removeTask(int taskId) {
            DownloadDispatcher.this.requests.remove(taskId);
            DownloadDispatcher.this.tasks.remove(taskId);
        }

        // deletes the task's two working files on the config's executor
        private void deleteFiles(DownloadTask2 task) {
            final DownloadState state = task.request;
            // Nothing is deleted when the state has no name, even if its file fields are set.
            if (TextUtils.isEmpty(state.name)) {
                return;
            }
            // Deletion is posted to the IO executor, so it may finish after removeTask has already
            // cleared the id.
            DownloadDispatcher.this.context.getExecutors().getIoExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    FileUtil2.deleteFile(state.tempFile);
                    FileUtil2.deleteFile(state.partFile);
                }
            });
        }
    }

}
