/*
 * Chooses where callbacks run: on the Android main thread or on one shared pool of five threads.
 * dispatcher returns either the main-thread dispatcher or a new executor dispatcher over that
 * pool.
 */
package com.heytap.nearx.cloudconfig.observable

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class Scheduler private constructor(private val onMain: Boolean = false) {

    interface Dispatcher {
        fun dispatch(runnable: Runnable)
    }

    class MainThreadDispatcher() : Dispatcher {
        private val handler = Handler(Looper.getMainLooper())

        override fun dispatch(runnable: Runnable) {
            // Runs inline when already on the main looper, so main-thread callers get synchronous
            // delivery; otherwise the runnable is posted.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run()
                return
            }
            handler.post { runnable.run() }
        }
    }

    class ExecutorDispatcher(private val executor: Executor) : Dispatcher {
        override fun dispatch(runnable: Runnable) {
            executor.execute(runnable)
        }
    }

    /**
     * Lazy, so the Handler and main looper are only touched on first main-thread dispatch.
     */
    private val handler: Lazy<MainThreadDispatcher> = lazy { MainThreadDispatcher() }

    private val mainDispatcher: MainThreadDispatcher
        get() = handler.value

    /**
     * Each read on a non-main scheduler creates a new ExecutorDispatcher, but all of them share
     * the same pool.
     */
    val dispatcher: Dispatcher
        get() = if (onMain) mainDispatcher else ExecutorDispatcher(executor)

    companion object {

        // Shared by every Scheduler instance and by execute.
        private var executor = Executors.newFixedThreadPool(5)

        private val defaultScheduler: Scheduler = Scheduler(false)
        private val mainScheduler: Scheduler = Scheduler(true)

        @JvmStatic
        val default: Scheduler
            get() = defaultScheduler

        fun execute(runnable: Runnable) {
            executor.execute(runnable)
        }
    }
}
