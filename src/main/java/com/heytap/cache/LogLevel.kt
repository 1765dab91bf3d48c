package com.heytap.cache

/** Log levels in rising order: a Logger drops calls below its level. */
enum class LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR
}
