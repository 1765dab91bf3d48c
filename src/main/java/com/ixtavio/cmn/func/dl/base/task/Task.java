package com.ixtavio.cmn.func.dl.base.task;

/**
 * A download task run on the task executor.
 */
public interface Task extends Runnable {
}
