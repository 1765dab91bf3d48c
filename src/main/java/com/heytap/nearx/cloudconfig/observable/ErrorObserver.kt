package com.heytap.nearx.cloudconfig.observable

interface ErrorObserver {
    fun onError(e: Throwable)
}
