package com.heytap.nearx.tap

import com.heytap.cache.request.RequestExtras
import okhttp3.Request

/** Reads a request's extras from its tag. */
object RequestExtrasReader {
    fun read(request: Request): RequestExtras? = request.tag(RequestExtras::class.java)
}
