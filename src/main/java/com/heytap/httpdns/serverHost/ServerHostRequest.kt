package com.heytap.httpdns.serverHost

import java.util.LinkedHashMap

/**
 * A request to an HTTP-DNS server endpoint: its path, whether it must go over a secure
 * connection, its query parameters, how the answer is parsed and which parsed result counts.
 */
class ServerHostRequest<T>(val path: String, val secure: Boolean) {
    val params: MutableMap<String, String> = LinkedHashMap()
    var checker: (T?) -> Boolean = { true }
        private set
    var parser: (ServerHostResult?) -> T? = { null }
        private set

    fun resultChecker(checker: (T?) -> Boolean): ServerHostRequest<T> {
        this.checker = checker
        return this
    }

    fun responseParser(parser: (ServerHostResult?) -> T?): ServerHostRequest<T> {
        this.parser = parser
        return this
    }

    fun param(key: String, value: String): ServerHostRequest<T> {
        params[key] = value
        return this
    }
}
