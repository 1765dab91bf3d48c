package com.ixtavio.cmn.an.pool.callback;

/**
 * Monitor a pool carries for its tasks.
 */
public interface TaskMonitor {
}
