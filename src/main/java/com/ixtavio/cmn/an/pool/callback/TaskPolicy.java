package com.ixtavio.cmn.an.pool.callback;

/**
 * How a pool treats a task.
 */
public enum TaskPolicy {
    DEFAULT
}
