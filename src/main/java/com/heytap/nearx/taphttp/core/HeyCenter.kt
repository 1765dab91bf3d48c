package com.heytap.nearx.taphttp.core

import android.content.Context
import com.heytap.cache.Logger
import java.util.concurrent.ConcurrentHashMap

/** The networking library's hub: its context, logger and the components registered by type. */
class HeyCenter(val context: Context, val logger: Logger) {
    private val components = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> regComponent(type: Class<T>, component: T) {
        components[type] = component
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getComponent(type: Class<T>): T? = components[type] as T?
}
