package com.ixtavio.cmn.an.pool.core;

import com.ixtavio.cmn.an.pool.callback.TaskListener;
import com.ixtavio.cmn.an.pool.callback.TaskMonitor;
import com.ixtavio.cmn.an.pool.callback.TaskPolicy;

/**
 * One submitted task with the pool's listener, monitor and policy.
 */
public class TaskContext {
    public Runnable task;
    public TaskListener listener;
    public TaskMonitor monitor;
    public TaskPolicy policy;
}
