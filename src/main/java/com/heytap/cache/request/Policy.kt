package com.heytap.cache.request

/** A per-request override: DEFAULT leaves the client's own setting in force. */
enum class Policy {
    DEFAULT, ENABLED, DISABLED
}
