package com.ixtavio.cmn.func.dl.base;

import com.ixtavio.cmn.func.dl.base.executor.ExecutorFactory;
import com.ixtavio.cmn.func.dl.base.source.SourceProvider;

import java.util.Map;

/**
 * Settings handed to DownloadApi.init. Unset values (0 or null) keep the manager's defaults.
 */
public class DownloadConfig {

    /** Threads writing blocks to files. */
    public int workerCount;
    public int maxRetry;
    public int bufferSize;
    /** Bytes per second; 0 is no limit. */
    public long speedLimit;
    public long speedLimitWindow;
    public long speedLimitStep;
    /** Listeners are called one after another on the main thread when true, else on a pool. */
    public boolean serialCallback;
    /** Headers sent with every chunk request. */
    public Map<String, String> loadParams;
    public SourceProvider sourceProvider;
    public ExecutorFactory executorFactory;
}
