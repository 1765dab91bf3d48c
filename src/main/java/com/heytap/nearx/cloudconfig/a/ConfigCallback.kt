package com.heytap.nearx.cloudconfig.a

/** Hears a stored config change or a failure to store one. */
interface ConfigCallback<T> {
    fun onConfigChanged(entityDat: T)

    fun onFailure(e: Throwable)
}
