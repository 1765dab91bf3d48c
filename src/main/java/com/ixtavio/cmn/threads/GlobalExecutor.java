/*
 * Process-wide entry point that lazily builds one ExecutorConfig and runs submitted work on its IO
 * executor. Every executor in that config is created explicitly through ThreadPools.
 * Initialization does a null check, then a second check under a private lock, so concurrent first
 * callers build the config once. It then logs the config at debug level.
 */
package com.ixtavio.cmn.threads;

import com.ixtavio.cmn.an.log.Logger;

import java.util.concurrent.ExecutorService;

public final class GlobalExecutor {
    private static short[] $ = {1459, 1423, 1429, 1410, 1414, 1411, 1463, 1416, 1416, 1419, 1459, 1416, 1416, 1419,
            5626, 5629, 5626, 5607, 5594, 5621, 5597, 5622, 5622, 5623, 5555, 5575, 5627, 5601, 5622, 5618, 5623, 5571,
            5628, 5628, 5631, 5571, 5618, 5601, 5618, 5630, 5600, 5550, 182, 138, 144, 135, 131, 134, 178, 141, 141,
            142, 182, 141, 141, 142, 8517, 8536, 8517, 8515, 8533, 8532, 8517, 8553, 8559, 8564, 8513, 8531, 8523};
    /**
     * Zero-length array used only as the monitor for initialization.
     */
    private static final byte[] LOCK = new byte[0];
    private static ExecutorConfig config = null;

    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    private static void ensureInitialized() {
        if (config == null) {
            synchronized (LOCK) {
                // The second check stops a thread that was waiting on the lock from building a
                // second config.
                if (config == null) {
                    config = new ExecutorConfig.Builder()
                            .setDefaultExecutor(ThreadPools.createDefaultExecutor())
                            .setIoExecutor(ThreadPools.createIoExecutor())
                            .setCpuExecutor(ThreadPools.createCpuExecutor())
                            .setBackgroundExecutor(ThreadPools.createBackgroundExecutor())
                            .setSingleExecutor(ThreadPools.createSingleExecutor())
                            .setScheduledExecutor(ThreadPools.createScheduledExecutor())
                            .build();

                    Logger.debug($(0, 14, 1511), $(14, 42, 5523) + config.toString());
                }
            }
        }
    }

    /**
     * 使用IO线程池执行自定义runnable
     */
    public static void execute(Runnable runnable) {
        ensureInitialized();
        // The IO executor has 3 core threads, 5 max and 20 queue slots. Beyond that, its
        // DiscardPolicy drops tasks without throwing, so no warning is logged for them.
        final ExecutorService executor = config.ioExecutor;
        if (executor != null) {
            try {
                executor.execute(runnable);
            } catch (Exception e) {
                // Only exceptions thrown by the submission call itself are caught and logged as
                // warnings.
                Logger.warn($(42, 56, 226), $(56, 69, 8480), e);
            }
        }
    }
}
