package com.ixtavio.cmn.an.pool.callback;

/**
 * Listener a pool carries for its tasks.
 */
public interface TaskListener {
}
