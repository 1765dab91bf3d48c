/*
 * Receives download events and relays each one to every registered DownloadListener2 through an
 * executor, so listener code runs on whatever thread that executor supplies rather than inside the
 * state machine's lock. The executor is picked once in the constructor: the factory's serial
 * executor when singleThread is true, otherwise its concurrent one. Every callback except
 * onProgress first writes a debug log line, then posts a Runnable that walks the listeners list
 * with the captured request, response and exception. Ordering between events is whatever the
 * chosen executor gives its runnables.
 */
package com.ixtavio.cmn.func.dl.base.state;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.func.dl.base.DownloadListener2;
import com.ixtavio.cmn.func.dl.base.DownloadRequest;
import com.ixtavio.cmn.func.dl.base.DownloadResponse;
import com.ixtavio.cmn.func.dl.base.executor.ExecutorFactory;
import com.ixtavio.cmn.func.dl.base.exception.DlException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 下载状态变化回调自动分发器
 */
public class ListenerDispatcher implements DownloadListener2 {
    /**
     * Source values for decode, which builds the per-event log prefixes; each slice is used with
     * the key given at its call site.
     */
    private static short[] encoded = {4000, 4001, 3998, 4026, 4010, 4026, 4010, 4011, 4085, 3925, 3924, 3967, 3912,
            3912, 3925, 3912, 3840, 9137, 9136, 9101, 9130, 9151, 9132, 9130, 9188, 639, 638, 576, 625, 613, 611, 629,
            554, 1945, 1944, 1973, 1943, 1944, 1941, 1946, 1939, 1996, 4553, 4552, 4581, 4553, 4555, 4566, 4554, 4547,
            4562, 4547, 4508};
    private static final String tag = ListenerDispatcher.class.getSimpleName();
    /**
     * Public and filled directly by callers; the list is read when a posted Runnable runs, not
     * when the event is dispatched, so a listener added in between still receives that event.
     */
    public List<DownloadListener2> listeners = new ArrayList<DownloadListener2>();
    private Executor executor;

    /**
     * 按异或密钥还原字符串
     */
    private static String decode(int start, int end, int key) {
        // Copies encoded[start..end) with each value XORed by key; end is exclusive.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public ListenerDispatcher(boolean singleThread, ExecutorFactory factory) {
        executor = singleThread ? factory.getSerialExecutor() : factory.getConcurrentExecutor();
    }

    @Override
    public void onStart(final DownloadRequest request, final DownloadResponse response) {
        Logger.debug(tag, decode(0, 9, 4047) + request.url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Listeners are called in list order on the executor thread, each with the same
                // request and response objects.
                for (DownloadListener2 listener : listeners) {
                    listener.onStart(request, response);
                }
            }
        });
    }

    @Override
    public void onError(final DownloadRequest request, final DownloadResponse response, final DlException exception) {
        // Logs the exception text rather than the request URL as the other callbacks do.
        Logger.debug(tag, decode(9, 17, 3898) + exception.toString());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener2 listener : listeners) {
                    listener.onError(request, response, exception);
                }
            }
        });
    }

    @Override
    public void onResume(final DownloadRequest request, final DownloadResponse response) {
        Logger.debug(tag, decode(17, 25, 9182) + request.url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener2 listener : listeners) {
                    listener.onResume(request, response);
                }
            }
        });
    }

    @Override
    public void onProgress(final DownloadRequest request, final DownloadResponse response) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener2 listener : listeners) {
                    listener.onProgress(request, response);
                }
            }
        });
    }

    @Override
    public void onCancel(final DownloadRequest request, final DownloadResponse response) {
        Logger.debug(tag, decode(25, 33, 528) + request.url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener2 listener : listeners) {
                    listener.onCancel(request, response);
                }
            }
        });
    }

    @Override
    public void onSuccess(final DownloadRequest request, final DownloadResponse response) {
        Logger.debug(tag, decode(33, 42, 2038) + request.url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener2 listener : listeners) {
                    listener.onSuccess(request, response);
                }
            }
        });
    }

    @Override
    public void onFinish(final DownloadRequest request, final DownloadResponse response) {
        Logger.debug(tag, decode(42, 53, 4518) + request.url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener2 listener : listeners) {
                    listener.onFinish(request, response);
                }
            }
        });
    }
}
