/*
 * Registers a crash-collection filter once per process, tied to the given context and version
 * string. The companion's init builds the single instance with double-checked locking on a
 * volatile field, and the constructor installs the filter. The filter marks a throwable as
 * matching when any frame in its stack trace has a class name containing a string rebuilt at
 * runtime from an XOR-encoded table. The module version it reports is the one passed to the first
 * init call.
 */
package com.heytap.nearx.cloudconfig.pattern

import android.content.Context
import com.heytap.nearx.crash.CrashCollector
import com.heytap.nearx.crash.ExceptionFilter
import com.heytap.nearx.visulization_assist.KvProperties
import kotlin.jvm.Volatile

class CloudConfigHost private constructor(private val context: Context, private val version: String) {

    /**
     * The filter is installed only when the instance is constructed, so a later init call with a
     * different version changes nothing.
     */
    init {
        CrashCollector.getInstance(context, 20246).setFilter(object : ExceptionFilter {
            private val encoded = shortArrayOf(-15545, -15526, -15616, -15523, -15526, -15537, -15539, -15547, -15494, -15524,
                    -15537, -15539, -15541, -13568, -13561, -13550, -13552, -13544, -4158, -4155, -4144, -4142, -4134,
                    -4193, -4142, -4131, -4144, -4158, -4158, -4097, -4144, -4132, -4140, -5877, -5884, -5881, -5859,
                    -5876, -5877, -5881, -5882, -5874, -5887, -5873)

            // 按下标区间与key异或还原字符串
            private fun decode(start: Int, end: Int, key: Int): String {
                // Each output char is one table entry XORed with the key, so the result has end
                // minus start characters.
                val chars = CharArray(end - start)
                for (index in 0 until end - start) {
                    chars[index] = (encoded[start + index].toInt() xor key).toChar()
                }
                return String(chars)
            }

            // Returns true at the first matching frame. A null throwable or no match gives false,
            // and the text is decoded again for each frame.
            override fun filter(thread: Thread?, throwable: Throwable?): Boolean {
                if (throwable != null) {
                    throwable.stackTrace.forEach {
                        if (it.className.contains(decode(33, 44, -5784))) {
                            return true
                        }
                    }
                }
                return false
            }

            override fun getModuleVersion(): String {
                return version
            }

            override fun getKvProperties(): KvProperties? = null

        })
    }

    companion object {

        @Volatile
        var instance: CloudConfigHost? = null

        fun init(context: Context, version: String) {
            // The unlocked null test skips the lock once the instance exists, and the second test
            // inside the lock stops two racing threads from both constructing it.
            if (instance == null) synchronized(CloudConfigHost::class) {
                if (instance == null) {
                    instance = CloudConfigHost(context, version)
                }
            }
        }
    }


    fun getVersion() = version


}
