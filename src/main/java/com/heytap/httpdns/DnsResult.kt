package com.heytap.httpdns

/** The outcome of one all-net lookup as it is reported: reused, succeeded, and its detail. */
class DnsResult {
    var reused: Boolean = false
        private set
    var success: Boolean = false
        private set
    var message: String = ""
        private set

    fun setReused(reused: Boolean) { this.reused = reused }
    fun setSuccess(success: Boolean) { this.success = success }
    fun setMessage(message: String) { this.message = message }
}
