package com.ss.android.socialbase.downloader.thread;

import com.ss.android.socialbase.downloader.codeformat.DownloadUtils;
import com.ss.android.socialbase.downloader.depend.DownloadCompleteHandler;
import com.ss.android.socialbase.downloader.depend.IDownloadListener;
import com.ss.android.socialbase.downloader.downloader.DownloadCache;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.engine.ChunkInfo;
import com.ss.android.socialbase.downloader.engine.ChunkScheduler;
import com.ss.android.socialbase.downloader.engine.DownloadConfig2;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.impls.NetworkRetryScheduler;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.monitor.DownloadMonitorReporter;
import com.ss.android.socialbase.downloader.network.HttpResponse;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * Runs one download: picks up the ranges already written, lets ChunkScheduler fetch the rest into
 * the temp file, then checks the length (and MD5), renames the file, runs the complete handlers and
 * reports success (-3), failure (-1), pause (-2) or cancel (-4). Failures that may pass are retried
 * up to the download's retry count.
 */
public class DownloadRunnable implements Runnable, ProgressListener {

    private static final String TAG = "DownloadRunnable";
    /** The settings key of the segment strategy (a JSON object, see DownloadConfig2). */
    public static final String SEGMENT_CONFIG = "segment_config";

    private final DownloadTask task;
    private final TaskQueue taskQueue;
    private volatile int downloadId;
    private volatile boolean alive;
    private volatile boolean paused;
    private volatile boolean canceled;
    private volatile ChunkScheduler scheduler;
    private Future future;

    public DownloadRunnable(DownloadTask task, TaskQueue taskQueue) {
        this.task = task;
        this.taskQueue = taskQueue;
        this.downloadId = task.getDownloadId();
    }

    public DownloadTask getDownloadTask() {
        return task;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public boolean isAlive() {
        return alive;
    }

    /** Marks the download as waiting to run (status 1) before it is queued. */
    public void prepare() {
        alive = true;
        DownloadInfo info = task.getDownloadInfo();
        info.setStatus(1);
        DownloadCore.getDownloadCache().updateDownloadInfo(info);
        for (IDownloadListener listener : task.getListeners()) {
            listener.onPrepare(info);
        }
    }

    public void pause() {
        paused = true;
        ChunkScheduler current = scheduler;
        if (current != null) {
            current.pause();
        }
    }

    public void cancel() {
        canceled = true;
        ChunkScheduler current = scheduler;
        if (current != null) {
            current.cancel();
        }
    }

    public void update(long newId) {
        downloadId = (int) newId;
    }

    public Future getFuture() {
        return future;
    }

    public void setFuture(Future future) {
        this.future = future;
    }

    @Override
    public void run() {
        DownloadInfo info = task.getDownloadInfo();
        try {
            int attempt = 0;
            while (true) {
                try {
                    runOnce(info);
                    return;
                } catch (BaseException e) {
                    if (paused || canceled) {
                        finishStopped(info);
                        return;
                    }
                    if (attempt < info.getRetryCount() && DownloadUtils.isNetworkError(e)) {
                        attempt++;
                        info.increaseCurRetryTime();
                        DownloadLogger.w(TAG, "retry " + attempt + " after " + e);
                        continue;
                    }
                    fail(info, e);
                    return;
                }
            }
        } catch (Throwable t) {
            fail(info, new BaseException(1000, DownloadUtils.getErrorMessage(t, TAG)));
        } finally {
            scheduler = null;
            leaveQueue();
        }
    }

    /** The outcome is settled: the id is free for a new run before the listeners hear of it. */
    private void leaveQueue() {
        alive = false;
        if (taskQueue != null) {
            taskQueue.removeTaskInstance(this);
        }
    }

    private void runOnce(DownloadInfo info) throws BaseException, InterruptedException {
        DownloadCache cache = DownloadCore.getDownloadCache();
        if (paused || canceled) {
            finishStopped(info);
            return;
        }
        info.setStatus(2);
        cache.updateDownloadInfo(info);
        for (IDownloadListener listener : task.getListeners()) {
            listener.onStart(info);
        }
        DownloadMonitorReporter.reportTaskStatus(task, null, 2);

        File tempDir = new File(info.getTempPath());
        if (!tempDir.exists() && !tempDir.mkdirs()) {
            throw new BaseException(1030, "cannot create " + tempDir);
        }
        List<ChunkInfo> ranges = savedRanges(info, cache);
        DownloadConfig2 config = new DownloadConfig2(DownloadSettings.obtain(info.getId()).optJSON(SEGMENT_CONFIG));
        ChunkScheduler chunkScheduler = new ChunkScheduler(info, config, this);
        scheduler = chunkScheduler;
        if (paused || canceled) {
            chunkScheduler.cancel();
        }
        chunkScheduler.start(ranges);
        if (paused || canceled) {
            finishStopped(info);
            return;
        }
        complete(info, cache);
    }

    /** Ranges written before, if the temp file still holds them; otherwise a fresh start. */
    private List<ChunkInfo> savedRanges(DownloadInfo info, DownloadCache cache) {
        Map<Long, ChunkInfo> map = cache.getSegmentMap(info.getId());
        File temp = new File(info.getTempPath(), info.getTempName());
        if (map == null || map.isEmpty() || !temp.exists()) {
            info.reset();
            temp.delete();
            return null;
        }
        List<ChunkInfo> ranges = new ArrayList<>(map.values());
        Collections.sort(ranges, new Comparator<ChunkInfo>() {
            @Override
            public int compare(ChunkInfo a, ChunkInfo b) {
                return Long.compare(a.getStartOffset(), b.getStartOffset());
            }
        });
        long written = 0;
        for (ChunkInfo range : ranges) {
            written += range.getDownloadedLength();
        }
        info.setCurBytes(written);
        return ranges;
    }

    private void complete(DownloadInfo info, DownloadCache cache) throws BaseException {
        long total = info.getTotalBytes();
        if (total > 0 && info.getCurBytes() != total) {
            throw new BaseException(1051, "written " + info.getCurBytes() + " of " + total);
        }
        if (total <= 0) {
            info.setTotalBytes(info.getCurBytes());
        }
        File temp = new File(info.getTempPath(), info.getTempName());
        File target = new File(info.getSavePath(), info.getName());
        if (target.exists() && !target.delete()) {
            throw new BaseException(1040, "cannot replace " + target);
        }
        if (!temp.renameTo(target)) {
            throw new BaseException(1040, "cannot rename " + temp + " to " + target);
        }
        if (info.getMd5() != null && info.checkMd5Status() == 2) {
            target.delete();
            throw new BaseException(1058, "md5 mismatch");
        }
        List<DownloadCompleteHandler> handlers = DownloadCore.getDownloadCompleteHandlers();
        if (!handlers.isEmpty()) {
            info.setStatus(11);
            cache.updateDownloadInfo(info);
            for (DownloadCompleteHandler handler : handlers) {
                if (handler.needHandle(info)) {
                    handler.handle(info);
                }
            }
        }
        info.setStatus(-3);
        info.setFailedException(null);
        cache.updateDownloadInfo(info);
        DownloadMonitorReporter.reportTaskStatus(task, null, -3);
        leaveQueue();
        for (IDownloadListener listener : task.getListeners()) {
            listener.onSuccessed(info);
        }
    }

    private void fail(DownloadInfo info, BaseException e) {
        DownloadLogger.e(TAG, "download " + info.getId() + " failed: " + e);
        info.setStatus(-1);
        info.setFailedException(e);
        DownloadCore.getDownloadCache().updateDownloadInfo(info);
        DownloadMonitorReporter.reportTaskStatus(task, e, -1);
        leaveQueue();
        NetworkRetryScheduler.getInstance().onTaskAdded(info);
        for (IDownloadListener listener : task.getListeners()) {
            listener.onFailed(info, e);
        }
    }

    private void finishStopped(DownloadInfo info) {
        if (canceled) {
            info.setStatus(-4);
            new File(info.getTempPath(), info.getTempName()).delete();
            DownloadCore.getDownloadCache().removeDownloadInfo(info.getId());
            DownloadMonitorReporter.reportTaskStatus(task, null, -4);
            leaveQueue();
            for (IDownloadListener listener : task.getListeners()) {
                listener.onCanceled(info);
            }
        } else {
            info.setStatus(-2);
            DownloadCore.getDownloadCache().updateDownloadInfo(info);
            DownloadMonitorReporter.reportTaskStatus(task, null, -2);
            leaveQueue();
            for (IDownloadListener listener : task.getListeners()) {
                listener.onPause(info);
            }
        }
    }

    @Override
    public boolean onProgress(int bytes) {
        DownloadInfo info = task.getDownloadInfo();
        info.setStatus(4);
        for (IDownloadListener listener : task.getListeners()) {
            listener.onProgress(info);
        }
        return false;
    }

    @Override
    public void onConnected(String url, HttpResponse connection, long offset) {
        DownloadInfo info = task.getDownloadInfo();
        try {
            info.setHttpStatusCode(connection.getResponseCode());
        } catch (Exception ignored) {
        }
        String eTag = connection.getHeader("ETag");
        if (eTag != null) {
            info.seteTag(eTag);
        }
    }

    @Override
    public void onContentLength(long length) {
        if (length > 0) {
            task.getDownloadInfo().setTotalBytes(length);
        }
    }
}
