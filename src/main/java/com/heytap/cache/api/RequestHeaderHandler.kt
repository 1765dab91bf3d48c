package com.heytap.cache.api

/** Gives the extra headers of a request to a url. */
interface RequestHeaderHandler {
    fun handle(host: String): Map<String, String>
}
