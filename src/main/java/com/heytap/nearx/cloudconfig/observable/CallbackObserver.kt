/*
 * Wraps a value lambda and an optional error lambda as an Observer; once a subscription is
 * attached, the first value or error also ends that subscription.
 */
package com.heytap.nearx.cloudconfig.observable

/**
 * @Description:基于Observer重载
 */
class CallbackObserver<T>(
    private val onNext: (T) -> Unit,
    private val onError: ((Throwable) -> Unit)?
) : Observer<T> {

    private var subscription: Subscription? = null

    /**
     * Observable.subscribe calls this only when autoUnsubscribe is true.
     */
    fun setSubscription(subscription: Subscription) {
        this.subscription = subscription
    }

    override fun invoke(value: T) {
        onNext.invoke(value)
        subscription?.unsubscribe()
    }

    override fun onError(e: Throwable) {
        onError?.invoke(e)
        subscription?.unsubscribe()
    }
}
