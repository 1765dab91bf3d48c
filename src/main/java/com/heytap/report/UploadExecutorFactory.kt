package com.heytap.report

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal object UploadExecutorFactory {
    /** Up to two upload threads (daemon, from UploadThreadFactory) over a bounded queue. */
    fun factory(): ThreadPoolExecutor =
        ThreadPoolExecutor(
            1, 2, 30, TimeUnit.SECONDS, LinkedBlockingQueue(64), UploadThreadFactory()
        )
}
