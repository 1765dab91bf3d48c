package com.heytap.nearx.tap

import com.heytap.cache.request.RequestExtras
import okhttp3.Request
import java.util.Collections
import java.util.WeakHashMap

/** The retry count of a request: kept in its extras, or beside it when it has none. */
class RequestRetryCount {
    companion object Counts {
        private val counts: MutableMap<Request, Int> = Collections.synchronizedMap(WeakHashMap())
        private val retried: MutableSet<Request> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

        fun get(request: Request): Int =
            request.tag(RequestExtras::class.java)?.retryCounter()?.count() ?: counts[request] ?: 0

        fun set(request: Request, count: Int) {
            val extras = request.tag(RequestExtras::class.java)
            if (extras != null) extras.retryCounter().setCount(count) else counts[request] = count
        }

        /** Marks the request as retried. */
        fun markRetried(request: Request) {
            retried.add(request)
        }

        fun isRetried(request: Request): Boolean = request in retried
    }
}
