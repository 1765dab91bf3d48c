package com.heytap.nearx.cloudconfig

/** What a failed check does: throw, log, or nothing. */
enum class FailurePolicy {
    THROW, LOG, IGNORE
}
