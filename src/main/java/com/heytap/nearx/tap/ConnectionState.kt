package com.heytap.nearx.tap

import okhttp3.Address

/** One call's connection state: the address it uses, and whether its connection was given up. */
class ConnectionState(@JvmField var address: Address?) {
    @Volatile
    var released = false
        private set

    /** Gives up the current connection so that a follow-up opens a new one. */
    fun release() {
        released = true
    }
}
