package com.heytap.nearx.cloudconfig.a

/** One downloaded config payload. */
interface ResponseItem {
    fun body(): ByteArray
}
