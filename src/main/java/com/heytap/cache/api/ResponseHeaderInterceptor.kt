package com.heytap.cache.api

/** Reads the headers of a response from a url. */
interface ResponseHeaderInterceptor {
    fun intercept(url: String, getHeader: (String) -> String?)
}
