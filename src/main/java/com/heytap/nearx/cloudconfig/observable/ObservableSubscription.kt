package com.heytap.nearx.cloudconfig.observable

/** Detaches one observer from its Observable; a second call does nothing. */
class ObservableSubscription<T>(
    private val observable: Observable<T>,
    private val observer: Observer<T>,
    private val autoUnsubscribe: Boolean
) : Subscription {
    @Volatile
    private var done = false

    override fun unsubscribe() {
        if (done) return
        done = true
        observable.unsubscribe(observer)
    }
}
