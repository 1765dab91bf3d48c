/*
 * Immutable set of six executors: default, IO, CPU, background, single-thread and scheduled. The
 * Builder collects whichever ones the caller supplies. build fills each one left null with a fresh
 * executor from the matching ThreadPools factory, then copies all six into final fields. toString
 * lists every executor after a label from the string table.
 */
package com.ixtavio.cmn.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public final class ExecutorConfig {
    /**
     * Labels for toString; each range is turned into text by $ with its own key.
     */
    private static short[] $ = {18917, 18905, 18883, 18900, 18896, 18901, 18913, 18910, 18910, 18909, 18913, 18896,
            18883, 18896, 18908, 18882, 18890, 18911, 18900, 18885, 18932, 18889, 18900, 18898, 18884, 18885, 18910,
            18883, 18914, 18900, 18883, 18887, 18904, 18898, 18900, 18828, 24372, 24376, 24433, 24439, 24413, 24416,
            24445, 24443, 24429, 24428, 24439, 24426, 24395, 24445, 24426, 24430, 24433, 24443, 24445, 24357, 17613,
            17601, 17539, 17544, 17563, 17572, 17561, 17540, 17538, 17556, 17557, 17550, 17555, 17586, 17540, 17555,
            17559, 17544, 17538, 17540, 17628, 21134, 21122, 21190, 21198, 21223, 21210, 21191, 21185, 21207, 21206,
            21197, 21200, 21233, 21191, 21200, 21204, 21195, 21185, 21191, 21151, 18712, 18708, 18759, 18781, 18778,
            18771, 18776, 18769, 18801, 18764, 18769, 18775, 18753, 18752, 18779, 18758, 18791, 18769, 18758, 18754,
            18781, 18775, 18769, 18697, 23257, 23253, 23174, 23190, 23197, 23184, 23185, 23168, 23193, 23184, 23216,
            23181, 23184, 23190, 23168, 23169, 23194, 23175, 23206, 23184, 23175, 23171, 23196, 23190, 23184, 23240};
    /**
     * Each field is final and assigned once in the constructor, and is non-null when built through
     * Builder.build.
     */
    public final ExecutorService defaultExecutor;
    public final ExecutorService ioExecutor;
    public final ExecutorService cpuExecutor;
    public final ExecutorService backgroundExecutor;
    public final ExecutorService singleExecutor;
    public final ScheduledExecutorService scheduledExecutor;

    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Copies the builder's fields as they are. Called directly rather than through build, this
     * skips applyDefaults, so any unset field stays null.
     */
    public ExecutorConfig(Builder builder) {
        defaultExecutor = builder.defaultExecutor;
        ioExecutor = builder.ioExecutor;
        cpuExecutor = builder.cpuExecutor;
        backgroundExecutor = builder.backgroundExecutor;
        singleExecutor = builder.singleExecutor;
        scheduledExecutor = builder.scheduledExecutor;
    }

    public static class Builder {
        private ExecutorService defaultExecutor;
        private ExecutorService ioExecutor;
        private ExecutorService cpuExecutor;
        private ExecutorService backgroundExecutor;
        private ExecutorService singleExecutor;
        private ScheduledExecutorService scheduledExecutor;

        /**
         * Runs only from build, after all setters, so a supplied executor is never replaced and
         * each missing one gets its own new instance. Passing null to a setter therefore selects
         * the default.
         */
        private void applyDefaults() {
            if (defaultExecutor == null) {
                defaultExecutor = ThreadPools.createDefaultExecutor();
            }
            if (ioExecutor == null) {
                ioExecutor = ThreadPools.createIoExecutor();
            }
            if (cpuExecutor == null) {
                cpuExecutor = ThreadPools.createCpuExecutor();
            }
            if (backgroundExecutor == null) {
                backgroundExecutor = ThreadPools.createBackgroundExecutor();
            }
            if (singleExecutor == null) {
                singleExecutor = ThreadPools.createSingleExecutor();
            }
            if (scheduledExecutor == null) {
                scheduledExecutor = ThreadPools.createScheduledExecutor();
            }
        }

        /**
         * 设置默认线程池
         */
        public Builder setDefaultExecutor(ExecutorService defaultExecutor) {
            this.defaultExecutor = defaultExecutor;
            return this;
        }

        /**
         * 设置定时任务线程池
         */
        public Builder setScheduledExecutor(ScheduledExecutorService scheduledExecutor) {
            this.scheduledExecutor = scheduledExecutor;
            return this;
        }

        /**
         * build fills the defaults into this builder itself, so calling it twice returns two
         * configs that share the same executor instances.
         */
        public ExecutorConfig build() {
            applyDefaults();
            return new ExecutorConfig(this);
        }

        /**
         * 设置默认IO密集线程池
         */
        public Builder setIoExecutor(ExecutorService ioExecutor) {
            this.ioExecutor = ioExecutor;
            return this;
        }

        /**
         * 设置默认CPU密集线程池
         */
        public Builder setCpuExecutor(ExecutorService cpuExecutor) {
            this.cpuExecutor = cpuExecutor;
            return this;
        }

        /**
         * 设置默认后台BACKGROUND线程池
         */
        public Builder setBackgroundExecutor(ExecutorService backgroundExecutor) {
            this.backgroundExecutor = backgroundExecutor;
            return this;
        }

        /**
         * 设置默认单线程线程池
         */
        public Builder setSingleExecutor(ExecutorService singleExecutor) {
            this.singleExecutor = singleExecutor;
            return this;
        }
    }

    @Override
    public String toString() {
        // Prints six labelled values in field order followed by a closing brace; each executor
        // appears through its own toString.
        return $(0, 36, 18865) + defaultExecutor +
                $(36, 56, 24344) + ioExecutor +
                $(56, 77, 17633) + cpuExecutor +
                $(77, 97, 21154) + backgroundExecutor +
                $(97, 121, 18740) + singleExecutor +
                $(121, 147, 23285) + scheduledExecutor +
                '}';
    }
}
