package com.heytap.a.b

/** Supplies the user agent, asked each time it is needed. */
interface UserAgentSupplier {
    fun userAgent(): String?
}
