package com.heytap.nearx.cloudconfig.bean

import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

/**
 * One config query as a proxy method builds it: the config code, the local lookup maps, the
 * request parameters, query parameters, headers and the body of the declared type.
 */
class RequestParams(
    val configCode: String,
    var queryMap: Map<String, String>? = null,
    var fallbackQueryMap: Map<String, String>? = null,
    private val bodyType: Type = Any::class.java
) {
    private val params: MutableMap<String, String> = ConcurrentHashMap()
    private val queryParams: MutableMap<String, String> = LinkedHashMap()
    private val headers: MutableMap<String, String> = LinkedHashMap()
    private var body: Any? = null

    fun queryMap(): MutableMap<String, String> = params

    fun addParam(key: String, value: String?) {
        if (value == null) params.remove(key) else params[key] = value
    }

    fun version(): String? = params[VERSION]

    fun addQueryParam(key: String, value: String) {
        queryParams[key] = value
    }

    fun queryParams(): Map<String, String> = queryParams

    fun addHeader(key: String, value: String) {
        headers[key] = value
    }

    fun headers(): Map<String, String> = headers

    fun bodyType(): Type = bodyType

    fun setBody(body: Any) {
        this.body = body
    }

    fun body(): Any? = body

    companion object {
        const val VERSION = "version"
    }
}
