package com.ixtavio.cmn.func.dl.base.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The executors of the download manager: tasks by priority, chunk readers, serial and concurrent
 * listener delivery.
 */
public interface ExecutorFactory {

    ThreadPoolExecutor getTaskExecutor();

    ThreadPoolExecutor getChunkExecutor();

    Executor getSerialExecutor();

    ThreadPoolExecutor getConcurrentExecutor();
}
