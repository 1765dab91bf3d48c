package com.heytap.cache

/** The library log level as apps set it: a quiet (errors only) up to f (everything). */
enum class LogLevelSetting(val level: LogLevel) {
    a(LogLevel.ERROR), b(LogLevel.WARN), c(LogLevel.INFO), d(LogLevel.DEBUG), f(LogLevel.VERBOSE)
}
