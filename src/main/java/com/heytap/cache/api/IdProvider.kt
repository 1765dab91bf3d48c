package com.heytap.cache.api

/** Tells whether a host name is already an IP address. */
interface IdProvider {
    fun verifyAsIpAddress(host: String): Boolean
}
