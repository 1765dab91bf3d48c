package com.heytap.cache.request

/**
 * The per-request options and retry state a request carries as its tag: redirect and retry
 * policies, the response code that asked for a reroute, and the resend and reroute counters.
 */
class RequestExtras(
    private val redirectPolicy: Policy = Policy.DEFAULT,
    private val secondaryRedirectPolicy: Policy = Policy.DEFAULT,
    private val retryPolicy: Policy = Policy.DEFAULT
) {
    @Volatile
    var responseCode: Int? = null
    private val resendCounter = Counter()
    private val rerouteCounter = Counter()
    private val retryCounter = Counter()

    fun redirectPolicy(): Policy = redirectPolicy

    fun secondaryRedirectPolicy(): Policy = secondaryRedirectPolicy

    fun retryPolicy(): Policy = retryPolicy

    fun responseCode(): Int? = responseCode

    fun resendCounter(): Counter = resendCounter

    fun rerouteCounter(): Counter = rerouteCounter

    fun retryCounter(): Counter = retryCounter

    class Counter {
        @Volatile
        private var count = 0

        fun count(): Int = count

        fun setCount(count: Int) {
            this.count = count
        }
    }
}
