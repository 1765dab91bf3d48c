/*
 * Tracks the lifecycle of one download task as a numbered state machine and turns each accepted
 * state change into a listener event. Every public operation locks the instance and asks
 * tryTransition whether the transition table built in the constructor allows the move. Only when
 * the move is allowed does it rebuild the DownloadResponse snapshot from the task fields and hand
 * it to the ListenerDispatcher. A rejected move changes nothing and sends no event, and the
 * boolean results tell callers which case happened. The table allows start, then startTransfer,
 * then beginDownload, with reportProgress acting only while downloading, followed by succeed,
 * fail, cancel or finish.
 */
package com.ixtavio.cmn.func.dl.base.state;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.func.dl.base.DownloadRequest;
import com.ixtavio.cmn.func.dl.base.DownloadResponse;
import com.ixtavio.cmn.func.dl.base.exception.DlException;
import com.ixtavio.cmn.func.dl.base.task.DownloadState;
import com.ixtavio.fsm.core.StateMachine;

/**
 * 下载任务状态机
 */
public class DownloadStateMachine {
    /**
     * Source values for decode, which turns slices of this table into the parts of the transition
     * log line; each slice is paired with its own key at the call site.
     */
    private static short[] encoded = {9183, 9204, 9213, 9202, 9211, 9209, 9148, 9199, 9192, 9213, 9192, 9209, 9126,
            268, 279, 344, 4025, 4071, 4080, 4070, 4064, 4089, 4065, 4015};
    private static final String tag = DownloadStateMachine.class.getSimpleName();

    /**
     * State codes used in the transition table; the builder's initial state 0 has no constant and
     * only allows a move to STATE_WAIT.
     */
    private static final int STATE_WAIT = 1;
    private static final int STATE_START = 2;
    private static final int STATE_DOWNLOADING = 3;
    private static final int STATE_CANCEL = 4;
    private static final int STATE_SUCCESS = 5;
    private static final int STATE_FINISHED = 6;
    private static final int STATE_FAILED = 7;

    /**
     * Holds the current state; every read and transition of it happens while the instance monitor
     * is held.
     */
    private StateMachine stateMachine;

    private DownloadState task;
    private DownloadRequest request;
    private DownloadResponse response;
    private ListenerDispatcher dispatcher;

    /**
     * 按异或密钥还原字符串
     */
    private static String decode(int start, int end, int key) {
        // Copies encoded[start..end) into chars, XORing each value with key; end is exclusive, so
        // decode(0, 13, k) yields 13 characters.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * @param dispatcher 事件监听自动分发器
     */
    public DownloadStateMachine(DownloadState task, ListenerDispatcher dispatcher) {
        this.task = task;
        this.request = task.request;
        // Initial response. Each event replaces it with a new instance, so listeners that run
        // later on the executor see only the fields of their own event.
        this.response = new DownloadResponse();
        this.dispatcher = dispatcher;

        // 下载状态机模型
        StateMachine.Builder builder = new StateMachine.Builder(0)
                .addTransitions(0, STATE_WAIT)
                .addTransitions(STATE_WAIT, STATE_START, STATE_FAILED, STATE_CANCEL)
                .addTransitions(STATE_START, STATE_DOWNLOADING, STATE_CANCEL, STATE_SUCCESS)
                .addTransitions(STATE_DOWNLOADING, STATE_CANCEL, STATE_SUCCESS, STATE_FINISHED, STATE_FAILED)
                .addTransitions(STATE_CANCEL, STATE_WAIT, STATE_SUCCESS);

        // wifiOnly任务失败后可重新等待、成功或取消
        if (task.wifiOnly) {
            builder.addTransitions(STATE_FAILED, STATE_WAIT, STATE_SUCCESS, STATE_CANCEL);
        }

        // Without wifiOnly no transition out of STATE_FAILED is added, and none are ever added out
        // of STATE_SUCCESS or STATE_FINISHED, so under this table those states admit no further
        // move.
        stateMachine = builder.build();
    }

    /**
     * 尝试转移到下一个状态
     */
    private boolean tryTransition(int next) {
        // Public callers already hold this monitor and getState takes it again; Java monitors are
        // reentrant, so the nested locking does not block.
        synchronized (this) {
            int origin = getState();
            // Success needs both that transitionTo landed on the requested state and that this
            // differs from the origin, so a repeated request such as calling cancel twice returns
            // false and sends no second event.
            boolean success = next == stateMachine.transitionTo(next) && next != origin;
            Logger.debug(tag, decode(0, 13, 9116) + origin + decode(13, 16, 376) + next + decode(16, 24, 3989) + success);
            return success;
        }
    }

    /**
     * 更新任务状态
     */
    private void updateResponse() {
        DownloadResponse previous = response;
        response = new DownloadResponse();
        response.state = getState();
        response.totalLength = task.totalLength;
        response.downloadedLength = task.downloadedLength;
        response.progress = task.progress.get();
        // The previous delta carries over only while downloading; every other state reports 0, so
        // the snapshot sent by beginDownload after startTransfer has delta 0.
        response.delta = getState() == STATE_DOWNLOADING ? previous.delta : 0;
    }

    /**
     * @return 当前状态
     */
    public final int getState() {
        synchronized (this) {
            return stateMachine.getState();
        }
    }

    /**
     * @return 任务是否未成功且未取消
     */
    public final boolean isRunning() {
        synchronized (this) {
            int state = getState();
            // Also true for the initial state, WAIT, START, DOWNLOADING, FAILED and FINISHED.
            return state != STATE_SUCCESS && state != STATE_CANCEL;
        }
    }

    /**
     * @return 是否成功进入等待状态
     */
    public final boolean start() {
        synchronized (this) {
            // Sends no event; the table lets it succeed from the initial state, from CANCEL, and
            // from FAILED only for wifiOnly tasks.
            return tryTransition(STATE_WAIT);
        }
    }

    /**
     * @return 是否成功进入开始状态
     */
    public final boolean startTransfer() {
        synchronized (this) {
            boolean success = tryTransition(STATE_START);
            if (success) {
                updateResponse();
                dispatcher.onStart(request, response);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * @return 是否成功进入下载状态
     */
    public final boolean beginDownload() {
        synchronized (this) {
            boolean success = tryTransition(STATE_DOWNLOADING);
            if (success) {
                updateResponse();
                // Entering the downloading state is reported to listeners through onResume.
                dispatcher.onResume(request, response);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 下载失败
     */
    public final void fail(DlException e) {
        synchronized (this) {
            boolean success = tryTransition(STATE_FAILED);
            if (success) {
                // The reset runs before updateResponse, so the onError snapshot already shows 0
                // downloaded bytes and progress 0.
                if (!task.acceptRanges) {
                    task.downloadedLength = 0;
                    task.setProgress(0);
                }
                updateResponse();
                dispatcher.onError(request, response, e);
            }
        }
    }

    /**
     * 上报下载进度
     */
    public final void reportProgress(long delta) {
        synchronized (this) {
            int state = getState();
            // Progress reported in any other state is dropped without an event or transition.
            if (state == STATE_DOWNLOADING) {
                updateResponse();
                // Set after updateResponse because updateResponse fills delta from the previous
                // snapshot; reportProgress(4096) sends delta 4096, and later snapshots taken while
                // still downloading carry 4096 until the next report.
                response.delta = delta;
                dispatcher.onProgress(request, response);
            }
        }
    }

    /**
     * Allowed from WAIT, START and DOWNLOADING, and from FAILED for wifiOnly tasks; when
     * acceptRanges is false it zeroes the downloaded length and progress, as fail does.
     */
    public final boolean cancel() {
        synchronized (this) {
            boolean success = tryTransition(STATE_CANCEL);
            if (success) {
                if (!task.acceptRanges) {
                    task.downloadedLength = 0;
                    task.setProgress(0);
                }
                updateResponse();
                dispatcher.onCancel(request, response);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Allowed from START, DOWNLOADING and CANCEL, and from FAILED for wifiOnly tasks.
     */
    public final boolean succeed() {
        synchronized (this) {
            boolean success = tryTransition(STATE_SUCCESS);
            if (success) {
                updateResponse();
                dispatcher.onSuccess(request, response);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 进入结束状态
     */
    public final void finish() {
        synchronized (this) {
            boolean success = tryTransition(STATE_FINISHED);

            if (success) {
                // An unknown total of -1 is replaced by the current progress value, so with
                // progress at 5000 the onFinish snapshot reports totalLength 5000.
                if (task.totalLength == -1)
                    task.totalLength = task.progress.get();
                updateResponse();
                dispatcher.onFinish(request, response);
            }
        }
    }
}
