/*
 * Runs one download end to end: `start` validates the URL, network and connection, then submits
 * the task to the task executor, whose `run` fetches server info, loads or plans chunks and hands
 * each unfinished chunk to a `ChunkDownloader`. `run` then blocks on a one-count latch until the
 * inner callback reports completion or an error, or until `cancel` or `pause` releases it.
 * `Callback2` routes written buffer blocks to worker queues, saves chunk progress and applies
 * speed limiting, and finishes by renaming and verifying the output file. State shared across
 * threads includes the latch, a run sequence counter, the chunk list and the list of started chunk
 * tasks.
 */
package com.ixtavio.cmn.func.dl.base.task;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.ixtavio.cmn.an.crypto.HashUtils;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.net.status.NetworkUtils;
import com.ixtavio.cmn.func.dl.base.DownloadConfig2;
import com.ixtavio.cmn.func.dl.base.DownloadRequest;
import com.ixtavio.cmn.func.dl.base.chunk.Chunk;
import com.ixtavio.cmn.func.dl.base.chunk.ChunkPlanner;
import com.ixtavio.cmn.func.dl.base.dispatch.DownloadDispatcher;
import com.ixtavio.cmn.func.dl.base.exception.DlException;
import com.ixtavio.cmn.func.dl.base.executor.ExecutorFactory;
import com.ixtavio.cmn.func.dl.base.state.DownloadStateMachine;
import com.ixtavio.cmn.func.dl.base.task.speed.DefaultSpeedController;
import com.ixtavio.cmn.func.dl.base.task.speed.SpeedController;
import com.ixtavio.cmn.func.dl.base.worker.BufferBlock;
import com.ixtavio.cmn.func.dl.base.worker.DownloadWorker;
import com.ixtavio.cmn.func.dl.base.worker.TaskCallback;
import com.ixtavio.cmn.func.dl.base.worker.WorkerGroup;
import com.ixtavio.cmn.func.dl.base.util.FileUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Tasks order by request type so that a higher type sorts ahead of a lower one.
 */
public class DownloadTask2 implements Task, Comparable {

    /**
     * Encoded text read by `decode` through fixed index ranges, each range with its own key.
     */
    private static short[] encodedChars = {2777, 2713, 2693, 2693, 2689, 2690, 2766, 2701, 2711, 2693, 2689, 2701,
            2711, 2712, 2717, 2708, 2776, 2763, 2782, 2782, 2730, 2780, 2736, 2780, 2731, 2704, 2780, 2699, 2753, 2780,
            2760, 2778, 2775, 2737, 2770, 2782, 2772, 2766, 2764, 2703, 2734, 2701, 2768, 2763, 2781, 2783, 2762, 2732,
            2778, 2730, 2780, 2736, 2780, 2731, 2704, 2780, 2699, 2753, 2780, 2760, 2778, 2775, 2737, 2770, 2782, 2772,
            2764, 2703, 2734, 2701, 2732, 4171, 4162, 4176, 4099, 4173, 4172, 4099, 4176, 4183, 4172, 4177, 4162, 4164,
            4166, 4099, 4179, 4166, 4177, 4174, 4170, 4176, 4176, 4170, 4172, 4173, -16988, -17009, -17001, -17010,
            -17012, -17009, -17023, -17020, -16960, -17004, -17023, -17005, -17013, -16960, -17022, -17019, -17017,
            -17015, -17010, -16960, -17006, -17003, -17010, -22776, -22774, -22757, -22705, -22757, -22777, -22755,
            -22774, -22770, -22773, -22705, -22778, -22783, -22775, -22784, -22756, -22706, -21715, -21725, -21728,
            -21716, -21724, -21649, -21727, -21702, -21726, -21646, -17288, -17297, -17284, -17301, -17288, -17282,
            -17284, -17373, -19517, -19489, -19515, -19502, -19498, -19501, -19561, -19490, -19495, -19503, -19496,
            -19571};
    private static final String TAG = DownloadTask2.class.getSimpleName();
    /**
     * Set to a `Callback2` in the constructor.
     */
    public TaskCallback callback;
    public DownloadState request;
    public DownloadStateMachine state;
    private DownloadFetcher downloader;
    private ChunkPlanner splitter;
    private Context appContext;

    private ExecutorFactory executors;
    private SpeedController rateLimiter;
    private DownloadConfig2 config;
    private DownloadDispatcher session;
    private List<Chunk> chunks;
    /**
     * Lets only one `run` body proceed at a time; it is released in the `finally` block.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Volatile because it is set inside `run` but counted down and cleared by callback, error and
     * cancel paths on other threads.
     */
    private volatile CountDownLatch latch;
    /**
     * Each `run` takes a new number; its checkpoints compare it with the current value, so a run
     * that a newer run has superseded stops early.
     */
    private AtomicLong runSeq = new AtomicLong(0);
    /**
     * Reset at each `run`; it serves as the reference time for the elapsed-time log and the speed
     * limiter.
     */
    private long startUptime;
    /**
     * A copy-on-write list, so `cancelChunkTasks` can iterate safely while `run` is still adding
     * tasks.
     */
    private List<com.ixtavio.cmn.func.dl.base.worker.ChunkDownloader> pendingTasks = new CopyOnWriteArrayList<>();

    // decodes the XOR-encoded characters in encodedChars[start, end)
    private static String decode(int start, int end, int key) {
        // Each output character is the table entry XORed with the key, and the length is `end -
        // start`; for example, an entry of 3 with key 1 gives character code 2.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Order matters: the config must come from the session before the context and executors are
     * read, and `request` must exist before the state machine and fetcher that take it.
     */
    public DownloadTask2(DownloadRequest requestItem, DownloadDispatcher session) {
        this.session = session;
        this.config = session.context;
        this.appContext = this.config.getContext();
        this.executors = this.config.getExecutorFactory();
        this.rateLimiter = new DefaultSpeedController();
        this.callback = new Callback2();
        this.request = new DownloadState(requestItem, this.config);
        this.state = new DownloadStateMachine(this.request, this.session.executor);
        this.downloader = new DownloadFetcher(this.request);
    }

    public final class Callback2 implements TaskCallback {

        private static short[] encodedChars = {3166, 3102, 3101, 3089, 3091, 3102, 3151, 7554, 7563, 7674, 7663, 7596,
                7591, 7594, 7596, 7588, 7663, 7561, 7598, 7590, 7587, 7594, 7595, 7662, 7580, 7594, 7613, 7609, 7594,
                7613, 7666, 676, 653, 646, 655, 668, 640, 712, 651, 640, 653, 651, 643, 712, 686, 649, 641, 644, 653,
                652, 713, 699, 653, 666, 670, 653, 666, 725, 7032, 6991, 6980, 6987, 6983, 6991, 6922, 6988, 6987, 6979,
                6982, 6991, 6990, 9477, 9474, 9500, 9546, 9552, 9144, 9214, 9201, 9206, 9201, 9195, 9200, 9144, 9209,
                9144, 9194, 9213, 9209, 9212, 9144, 9196, 9200, 9194, 9213, 9209, 9212, 9145, 9144, 9164, 9200, 9194,
                9213, 9209, 9212, 9169, 9206, 9214, 9207, 9125, 6947, 7034, 7036, 7018, 6959, 7035, 7014, 7010, 7018,
                6965};

        // decodes the XOR-encoded characters in encodedChars[start, end)
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encodedChars[start + index] ^ key);
            }
            return new String(chars);
        }

        @Override
        public void dispatchBlock(BufferBlock block) {
            WorkerGroup downloaderGroup = session.getDownloader();
            DownloadWorker[] workers = downloaderGroup.workers;
            //是否已经在处理中
            for (DownloadWorker worker : workers) {
                if (worker.openFiles.containsKey(block.taskId)) {
                    worker.enqueue(block);
                    return;
                }
            }
            //选择合适的任务
            DownloadWorker choosenTask = null;
            for (DownloadWorker task : downloaderGroup.workers) {

                if (choosenTask == null || choosenTask.size() > task.size()) {
                    choosenTask = task;
                }
            }
            if (choosenTask != null) {
                choosenTask.enqueue(block);
            }
        }

        @Override
        public void onChunkFinished(Chunk chunk) {
            // Logs the URL, the chunk and the milliseconds elapsed since the current run began.
            Logger.info(TAG, decode(71, 76, 9584) + request.requestUrl + decode(76, 110, 9112) + chunk.toString() + decode(110, 120, 6927) + (SystemClock.uptimeMillis() - startUptime));
        }

        @Override
        public void onBlockWritten(BufferBlock block) throws DlException {
            /******************更新分块情况****************/
            int index = block.chunkIndex;
            // An index outside the chunk list is ignored. Otherwise the whole chunk list is saved
            // after every block, so a later run's `store.load()` resumes from the latest progress.
            if (chunks != null && index < chunks.size()) {
                Chunk chunk = chunks.get(index);
                chunk.progress += block.length;
                ChunkPlanner planner = splitter;
                planner.store.save(planner.chunks);
            }
            /***********************更新任务各参数***********/
            long totalBytes = request.totalLength;
            long loadedBytes = request.downloadedLength;
            long currentBytes = request.progress.get();
            // The limiter works from the total, previously downloaded and current byte counts, the
            // time since the run began, and the configured limit, window and step. Only a positive
            // sleep time is passed to the state machine.
            long sleepMs = rateLimiter.computeSleepTime(totalBytes, loadedBytes, startUptime, currentBytes, config.getSpeedLimit(), config.getSpeedLimitWindow(), config
                    .getSpeedLimitStep());
            if (sleepMs > 0) {
                state.reportProgress(sleepMs);
            }
        }

        @Override
        public void onError(DlException e) {
            handleError(e);
        }

        @Override
        public void onComplete() throws DlException {
            // Each check gates the next: the part file must be renamed to the final file, then the
            // length must equal `totalLength`, then the digest must match `request.md5`. Only when
            // all three pass is the task finished and the waiting `run` woken.
            File cacheFile = request.getFile();
            boolean fileMoved = com.ixtavio.cmn.storage.FileUtil2.renameFile(request.partFile, cacheFile);
            if (!fileMoved) {
                Logger.error(TAG, decode(58, 71, 6954));
                throw new DlException(1004);
            }

            if (!FileUtil2.checkSize(request.totalLength, cacheFile)) {
                long downLen = cacheFile.length();
                long wantLen = request.totalLength;
                Logger.error(TAG, decode(31, 58, 744) + wantLen + decode(0, 7, 3186) + downLen);
                // The error carries the expected and the actual length as strings, and the digest
                // error below does the same with the two hashes.
                throw new DlException(1010, new Object[]{String.valueOf(wantLen), String.valueOf(downLen)});
            }
            if (!FileUtil2.checkDigest(request.md5, cacheFile)) {
                String md5OfCacheFile = HashUtils.getFileMd5(cacheFile);
                String fileMd5 = request.md5;
                Logger.error(TAG, decode(7, 31, 7631) + fileMd5 + decode(0, 7, 3186) + md5OfCacheFile);
                throw new DlException(1005, new Object[]{String.valueOf(fileMd5), String.valueOf(md5OfCacheFile)});
            }
            state.finish();
            releaseLatch();

        }
    }

    /**
     * Marks the state as failed first, then releases the latch, so a `run` blocked in `await`
     * returns instead of hanging.
     */
    private void handleError(DlException e) {
        state.fail(e);
        releaseLatch();
    }

    private void releaseLatch() {
        // Copies the volatile field to a local so a concurrent clear cannot cause a null
        // dereference between the check and `countDown`. Afterwards a repeat call finds null and
        // does nothing.
        CountDownLatch latchToBeReleased = latch;
        if (latchToBeReleased != null) {
            latchToBeReleased.countDown();
            latch = null;
        }
    }

    /**
     * Flags every started chunk task as cancelled and empties the list, so the next run starts
     * with no stale tasks.
     */
    private void cancelChunkTasks() {
        for (com.ixtavio.cmn.func.dl.base.worker.ChunkDownloader task : pendingTasks) {
            task.cancelled = true;
        }
        pendingTasks.clear();
    }

    private void removeFromPool() {
        executors.getTaskExecutor().remove(this);
    }

    /**
     * Cancel and pause share the same teardown and request the same resumable state transition.
     */
    public final void cancel() {
        // The state changes first so that `run`'s `isRunning` checkpoints fail. Releasing the
        // latch then unblocks a waiting `run`, and the chunk tasks and the queued pool entry are
        // dropped after that.
        state.cancel();
        releaseLatch();
        cancelChunkTasks();
        removeFromPool();
    }

    public final void start(boolean hasExistingFile) {
        // A false result from `state.start()` means the state machine refused the start, so
        // nothing further is done.
        if (!state.start()) {
            return;
        }
        try {
            DownloadFetcher fetcher = this.downloader;
            String url = fetcher.task.requestUrl;
            // The URL must be non-empty and match a decoded pattern; otherwise error 1007 is
            // raised, and error 1003 is raised when there is no network.
            if (TextUtils.isEmpty(url) || !url.matches(decode(0, 71, 2801))) {
                throw new DlException(1007);
            }
            if (!NetworkUtils.isNetworkAvailable(fetcher.context)) {
                throw new DlException(1003);
            }
            fetcher.checkConnection(hasExistingFile);
            // Missing permissions are only logged; the start continues.
            if (!FileUtil2.hasPermissions(fetcher.context)) {
                Logger.error(DownloadFetcher.TAG, decode(71, 96, 4131));
            }
        } catch (DlException e) {
            handleError(e);
            return;
        }
        // The task is queued on the executor only when the state machine accepts the transfer
        // transition.
        if (state.startTransfer()) {
            executors.getTaskExecutor().execute(this);
        }
    }


    public final void pause() {
        state.cancel();
        releaseLatch();
        cancelChunkTasks();
        removeFromPool();
    }

    @Override
    public void run() {
        Logger.info(TAG, decode(96, 119, -16928));
        try {
            // The number is taken before waiting on the lock. If two runs queue up behind an
            // active one, the earlier waiter sees a newer value once it gets the lock and returns,
            // so only the latest proceeds.
            long currentRunSeq = runSeq.incrementAndGet();
            lock.lock();
            startUptime = SystemClock.uptimeMillis();
            if (!state.isRunning() || currentRunSeq != runSeq.get()) {
                return;
            }
            downloader.checkConnection(false);

            // When the state machine refuses to enter downloading, the run stops without fetching.
            if (!state.beginDownload()) {
                return;
            }

            DownloadFetcher.FetchInfo fetchInfo = downloader.fetch();
            if (!state.isRunning() || currentRunSeq != runSeq.get()) {
                return;
            }
            downloader.checkConnection(false);
            // When the fetch reports the download already finished, the task completes without
            // planning chunks.
            if (fetchInfo.finished) {
                state.finish();
            } else {
                // The planner is created once per task and reused by later runs.
                if (splitter == null) {
                    splitter = new ChunkPlanner(request);
                }
                ChunkPlanner planner = splitter;
                Logger.info(ChunkPlanner.TAG, decode(119, 136, -22673));
                planner.chunks = planner.store.load();
                // no saved chunks: start over with fresh files and a new split
                if (planner.chunks == null || planner.chunks.isEmpty()) {
                    if (com.ixtavio.cmn.storage.FileUtil2.fileExists(planner.backupFile)) {
                        com.ixtavio.cmn.storage.FileUtil2.deleteFile(planner.backupFile);
                    }
                    if (com.ixtavio.cmn.storage.FileUtil2.fileExists(planner.dataFile)) {
                        com.ixtavio.cmn.storage.FileUtil2.deleteFile(planner.dataFile);
                    }
                    FileUtil2.ensureExists(planner.backupFile);
                    FileUtil2.ensureExists(planner.dataFile);
                    long totalLength = planner.request.totalLength;
                    boolean split = ChunkPlanner.canResume(totalLength, Boolean.valueOf(planner.request.acceptRanges));
                    int chunkCount = ChunkPlanner.calcSegmentCount(totalLength, split);
                    Logger.info(ChunkPlanner.TAG, decode(136, 146, -21681).concat(String.valueOf(chunkCount)));
                    planner.chunks = new ArrayList<>(chunkCount);
                    if (split) {
                        // For example, with a total of 1000 and 3 chunks, the chunk size is 333
                        // and the starts are 0, 333 and 666. The last length is 1000 - 666 = 334,
                        // so the remainder always goes to the last chunk.
                        long chunkSize = totalLength / chunkCount;
                        Logger.debug(ChunkPlanner.TAG, decode(146, 154, -17383).concat(String.valueOf(chunkSize)));
                        for (int index = 0; index < chunkCount; index++) {
                            long start = chunkSize * index;
                            long length = index == chunkCount - 1 ? totalLength - start : chunkSize;
                            Chunk newChunk = new Chunk(index, start, 0L, length);
                            planner.chunks.add(newChunk);
                            Logger.info(ChunkPlanner.TAG, decode(154, 166, -19529) + newChunk.toString());
                        }
                    } else {
                        // When splitting is not possible, one chunk covers the whole length.
                        planner.chunks.add(new Chunk(0, 0L, 0L, totalLength));
                    }
                }
                // Restores overall progress from the sum of per-chunk progress, so a resumed
                // download reports its bytes already saved.
                long downloaded = 0;
                for (Chunk savedChunk : planner.chunks) {
                    downloaded += savedChunk.progress;
                }
                planner.request.downloadedLength = downloaded;
                planner.request.setProgress(downloaded);
                chunks = planner.chunks;
                if (!state.isRunning() || currentRunSeq != runSeq.get()) {
                    return;
                }
                downloader.checkConnection(false);
                // The latch is published before any chunk task starts, so a callback that fires
                // early still finds it to release.
                CountDownLatch waitLatch = new CountDownLatch(1);
                latch = waitLatch;
                for (Chunk chunk : chunks) {
                    // A chunk gets a task while its progress is below `end`, or when `end` is -1.
                    if (chunk.progress < chunk.end || chunk.end == -1) {
                        com.ixtavio.cmn.func.dl.base.worker.ChunkDownloader task = new com.ixtavio.cmn.func.dl.base.worker.ChunkDownloader(appContext, session.registry, this, chunk);
                        executors.getChunkExecutor().execute(task);
                        pendingTasks.add(task);
                    }
                }
                // wait until the chunk workers complete or the task is stopped
                if (state.getState() == 3) {
                    waitLatch.await();
                }
            }
        } catch (DlException e) {
            handleError(e);
        } catch (Exception e) {
            // Any non-`DlException` failure is wrapped as error 1000 and goes through the same
            // fail-and-release path.
            handleError(new DlException(1000, e));
        } finally {
            // Unlocks whichever way the body exits, including the early returns at the
            // checkpoints.
            lock.unlock();
        }
    }


    @Override
    public int compareTo(Object obj) {
        DownloadTask2 otherTask = (DownloadTask2) obj;
        // Never returns 0: equal types give 1. For example, if this type is 2 and the other is 1,
        // the result is -1, so this task sorts first.
        return otherTask.request.type - this.request.type >= 0 ? 1 : -1;
    }
}
