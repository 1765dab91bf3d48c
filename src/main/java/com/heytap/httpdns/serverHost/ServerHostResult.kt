package com.heytap.httpdns.serverHost

/** A server answer: whether it succeeded, a status message and the body text. */
class ServerHostResult(private val success: Boolean, private val message: String, private val body: String?) {
    fun isSuccess(): Boolean = success
    fun message(): String = message
    fun body(): String? = body
}
