package com.ixtavio.cmn.func.dl.base;

import android.content.Context;

import com.ixtavio.cmn.func.dl.base.dispatch.DownloadDispatcher;
import com.ixtavio.cmn.func.dl.base.executor.ExecutorFactory;
import com.ixtavio.cmn.func.dl.base.executor.ThreadPoolFactory;
import com.ixtavio.cmn.func.dl.base.source.NetworkSource;
import com.ixtavio.cmn.func.dl.base.source.SourceProvider;
import com.ixtavio.cmn.func.dl.base.state.ListenerDispatcher;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The in-process download manager: its settings, its listeners (ListenerDispatcher) and its
 * tasks (DownloadDispatcher), built by init.
 */
public class DownloadConfig2 implements DownloadApi {

    private static final int DEFAULT_WORKERS = 2;
    private static final int DEFAULT_RETRY = 3;
    private static final int DEFAULT_BUFFER = 8192;

    private final Context context;
    private int workerCount = DEFAULT_WORKERS;
    private int maxRetry = DEFAULT_RETRY;
    private int bufferSize = DEFAULT_BUFFER;
    private long speedLimit;
    private long speedLimitWindow;
    private long speedLimitStep;
    private SourceProvider sourceProvider = new NetworkSource.NetworkSourceFactory();
    private ExecutorFactory executorFactory;
    private final Executors executors = new Executors();
    private ListenerDispatcher listenerDispatcher;
    private DownloadDispatcher dispatcher;
    public Map<String, String> loadParams;

    public DownloadConfig2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Runs the workers' loops and file deletions. */
    public static final class Executors {
        private final ThreadPoolExecutor io = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>());

        public Executor getIoExecutor() {
            return io;
        }
    }

    @Override
    public synchronized void init(DownloadConfig config) {
        if (dispatcher != null) {
            return;
        }
        boolean serial = false;
        if (config != null) {
            workerCount = config.workerCount > 0 ? config.workerCount : workerCount;
            maxRetry = config.maxRetry > 0 ? config.maxRetry : maxRetry;
            bufferSize = config.bufferSize > 0 ? config.bufferSize : bufferSize;
            speedLimit = config.speedLimit;
            speedLimitWindow = config.speedLimitWindow;
            speedLimitStep = config.speedLimitStep;
            sourceProvider = config.sourceProvider != null ? config.sourceProvider : sourceProvider;
            executorFactory = config.executorFactory;
            loadParams = config.loadParams;
            serial = config.serialCallback;
        }
        if (executorFactory == null) {
            executorFactory = new ThreadPoolFactory(workerCount);
        }
        listenerDispatcher = new ListenerDispatcher(serial, executorFactory);
        dispatcher = new DownloadDispatcher(this, listenerDispatcher);
    }

    private DownloadDispatcher dispatcher() {
        if (dispatcher == null) {
            init(null);
        }
        return dispatcher;
    }

    @Override
    public void enqueue(DownloadRequest request) {
        dispatcher().enqueue(request, true);
    }

    @Override
    public void pause(DownloadRequest request) {
        if (request != null && dispatcher().tasks.get(request.id) != null) {
            dispatcher.tasks.get(request.id).pause();
        }
    }

    @Override
    public void cancel(DownloadRequest request) {
        if (request != null && dispatcher().tasks.get(request.id) != null) {
            dispatcher.tasks.get(request.id).cancel();
        }
    }

    @Override
    public void remove(DownloadRequest request) {
        cancel(request);
    }

    @Override
    public void addListener(DownloadListener2 listener) {
        dispatcher();
        if (listener != null && !listenerDispatcher.listeners.contains(listener)) {
            listenerDispatcher.listeners.add(listener);
        }
    }

    @Override
    public void removeListener(DownloadListener2 listener) {
        dispatcher();
        listenerDispatcher.listeners.remove(listener);
    }

    /** The dispatcher's own callback; it hears each event before the listeners added later. */
    public void setCallback(DownloadCallback callback) {
        listenerDispatcher.listeners.add(0, callback);
    }

    public void addCallback(DownloadCallback callback) {
        listenerDispatcher.listeners.add(callback);
    }

    public Context getContext() {
        return context;
    }

    public int getWorkerCount() {
        return workerCount;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public SourceProvider getSourceProvider() {
        return sourceProvider;
    }

    public long getSpeedLimit() {
        return speedLimit;
    }

    public long getSpeedLimitWindow() {
        return speedLimitWindow;
    }

    public long getSpeedLimitStep() {
        return speedLimitStep;
    }

    public ExecutorFactory getExecutorFactory() {
        return executorFactory;
    }

    public Executors getExecutors() {
        return executors;
    }
}
