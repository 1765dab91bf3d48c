/*
 * Creates the upload pool's threads as daemon threads, each named with a decoded prefix followed
 * by a counter that starts at 0.
 */
package com.heytap.report

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * thread factory for creating threads
 *
 */
internal class UploadThreadFactory : ThreadFactory {
    /**
     * getAndIncrement gives every thread a distinct suffix, even when threads are created at the
     * same time.
     */
    private val threadCount = AtomicInteger()
    override fun newThread(r: Runnable): Thread {
        val t = Thread(r)
        t.name = decode(0x1, 0x17, -0x106e) + threadCount.getAndIncrement()
        // Daemon threads do not keep the JVM alive, so queued uploads may never run when the
        // process exits.
        t.isDaemon = true
        return t
    }

    companion object {
        /**
         * Uses the same XOR scheme as the uploader. Here 0x1 to 0x17 reads 22 of the 23 entries,
         * skipping index 0.
         */
        fun decode(start: Int, end: Int, key: Int): String {
            val charArray = CharArray(end - start)
            var index = 0
            val encoded = intArrayOf(
                -6842, -4154, -4128, -4109, -4111, -4105, -4153, -4126, -4098, -4099, -4109, -4106,
                -4154, -4102, -4128, -4105, -4109, -4106, -4158, -4099, -4099, -4098, -4147
            )
            while (true) {
                charArray[index] = (key xor encoded[start + index]).toChar()
                index++
                if (index >= end - start) {
                    return String(charArray)
                }
            }
        }
    }
}
