/*
 * Writes leveled messages to Android's Log under a fixed prefix tag plus an optional sub-tag. Each
 * level method first checks the configured level. It then offers the raw call to an optional
 * interceptor, and only if that does not return true does it format the message and write it. A
 * trailing Throwable argument is appended as a stack trace rather than used as a format argument.
 */
package com.heytap.cache

import android.util.Log
import java.util.Locale

/**
 * 缓存框架日志系统
 * 支持分级日志、自定义拦截器和Android日志集成
 */
class Logger(
    private val level: LogLevel = LogLevel.WARN,  // 默认日志级别
    private val tag: String = DEFAULT_TAG  // 日志标签前缀
) {
    // 日志拦截器（允许外部扩展处理）
    private var interceptor: LogInterceptor? = null

    /**
     * 设置日志拦截器
     */
    fun setInterceptor(interceptor: LogInterceptor) {
        // There is a single slot, so this replaces any earlier interceptor, and a non-null
        // parameter means it cannot be cleared.
        this.interceptor = interceptor
    }

    /**
     * 格式化日志标签
     */
    private fun formatTag(tag: String): String {
        // An empty sub-tag yields the prefix alone; a sub-tag "Net" yields the prefix, a dot, then
        // "Net".
        return if (tag.isEmpty()) this.tag else "${this.tag}.$tag"
    }

    /**
     * 格式化日志消息
     */
    private fun formatMessage(format: String, vararg args: Any?): String {
        // 提取异常参数（如果存在）
        val throwable = extractThrowable(*args)
        // For "id=%d" with args (7, ex), ex is dropped from the format arguments, giving "id=7"
        // followed by the separator and ex's stack trace.
        val formattedArgs = if (throwable != null) args.copyOf(args.size - 1) else args

        return try {
            if (formattedArgs.isEmpty()) {
                // With no arguments the text is used as is, so a literal % in a plain message is
                // not treated as a specifier.
                format
            } else {
                // Locale.US keeps number formatting independent of the device locale. A mismatched
                // specifier throws and leaves only the stack-trace part.
                String.format(Locale.US, format, *formattedArgs)
            }
        } catch (e: Throwable) {
            "" // 格式化失败返回空字符串
        } + (throwable?.let { STACK_SEPARATOR + Log.getStackTraceString(it) } ?: "")
    }

    /**
     * 从参数中提取异常（如果存在）
     */
    private fun extractThrowable(vararg args: Any?): Throwable? {
        return if (args.isNotEmpty()) {
            val lastArg = args[args.size - 1]
            if (lastArg is Throwable) lastArg else null
        } else {
            null
        }
    }

    // 日志方法（带级别检查）
    fun verbose(tag: String, msg: String, tr: Throwable? = null, vararg args: Any?) {
        // The check returns before the interceptor is consulted, so filtered levels never reach
        // it.
        if (level > LogLevel.VERBOSE) return
        // The interceptor receives the unformatted message and raw args. A true result suppresses
        // the Log write, while false or no interceptor lets it through.
        val intercept = interceptor?.onVerbose(formatTag(tag), msg, tr, *args)
        if (intercept != true) {
            // tr goes to Log separately, so only a Throwable placed last in args is folded into
            // the message text.
            Log.v(formatTag(tag), formatMessage(msg, *args), tr)
        }
    }

    fun debug(tag: String, msg: String, tr: Throwable? = null, vararg args: Any?) {
        if (level > LogLevel.DEBUG) return
        val intercept = interceptor?.onDebug(formatTag(tag), msg, tr, *args)
        if (intercept != true) {
            Log.d(formatTag(tag), formatMessage(msg, *args), tr)
        }
    }

    fun info(tag: String, msg: String, tr: Throwable? = null, vararg args: Any?) {
        if (level > LogLevel.INFO) return
        val intercept = interceptor?.onInfo(formatTag(tag), msg, tr, *args)
        if (intercept != true) {
            Log.i(formatTag(tag), formatMessage(msg, *args), tr)
        }
    }

    fun warn(tag: String, msg: String, tr: Throwable? = null, vararg args: Any?) {
        if (level > LogLevel.WARN) return
        val intercept = interceptor?.onWarn(formatTag(tag), msg, tr, *args)
        if (intercept != true) {
            Log.w(formatTag(tag), formatMessage(msg, *args), tr)
        }
    }

    fun error(tag: String, msg: String, tr: Throwable? = null, vararg args: Any?) {
        if (level > LogLevel.ERROR) return
        val intercept = interceptor?.onError(formatTag(tag), msg, tr, *args)
        if (intercept != true) {
            Log.e(formatTag(tag), formatMessage(msg, *args), tr)
        }
    }

    /**
     * 日志拦截器接口
     */
    interface LogInterceptor {
        fun onVerbose(tag: String, msg: String, tr: Throwable?, vararg args: Any?): Boolean
        fun onDebug(tag: String, msg: String, tr: Throwable?, vararg args: Any?): Boolean
        fun onInfo(tag: String, msg: String, tr: Throwable?, vararg args: Any?): Boolean
        fun onWarn(tag: String, msg: String, tr: Throwable?, vararg args: Any?): Boolean
        fun onError(tag: String, msg: String, tr: Throwable?, vararg args: Any?): Boolean
    }

    companion object {
        private val DEFAULT_TAG = decode(shortArrayOf(10778, 10799, 10814, 10758, 10810, 10810, 10814), 10830)
        private val STACK_SEPARATOR = decode(shortArrayOf(9279, 9279), 9247)

        // Rebuilds a string kept as XOR-masked chars
        private fun decode(data: ShortArray, key: Int): String {
            return String(CharArray(data.size) { (data[it].toInt() xor key).toChar() })
        }
    }
}
