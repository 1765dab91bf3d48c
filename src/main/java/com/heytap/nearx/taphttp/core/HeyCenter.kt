package com.heytap.nearx.taphttp.core

import android.content.Context
import com.heytap.cache.Logger
import com.heytap.cache.api.RequestHeaderHandler
import com.heytap.cache.api.ResponseHeaderInterceptor
import com.heytap.cache.interceptor.Interceptor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The networking library's hub: its context, logger, the components registered by type (also
 * found through [getService]), and the lookup interceptors and header hooks the parts add.
 */
class HeyCenter(val context: Context, val logger: Logger) {
    private val components = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> regComponent(type: Class<T>, component: T) {
        components[type] = component
        services[type] = component
    }

    val lookupInterceptors = CopyOnWriteArrayList<Interceptor>()
    val requestHeaderHandlers = CopyOnWriteArrayList<RequestHeaderHandler>()
    val responseHeaderInterceptors = CopyOnWriteArrayList<ResponseHeaderInterceptor>()

    fun addLookupInterceptors(interceptor: Interceptor) {
        lookupInterceptors.add(interceptor)
    }

    fun addRequestHeaderHandle(handler: RequestHeaderHandler) {
        requestHeaderHandlers.add(handler)
    }

    fun addResponseHeaderInterceptors(interceptor: ResponseHeaderInterceptor) {
        responseHeaderInterceptors.add(interceptor)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getComponent(type: Class<T>): T? = components[type] as T?

    companion object {
        /** The shared pool for IO work the parts run in the background. */
        @JvmField
        val IOExcPool: ExecutorService = Executors.newCachedThreadPool()

        private val services = ConcurrentHashMap<Class<*>, Any>()

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T> getService(type: Class<T>): T? = services[type] as T?
    }
}
