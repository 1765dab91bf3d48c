/*
 * Keeps a list of observers and pushes values to them, either through emit or through what the
 * source delivers when an observer subscribes. subscribe registers the observer before passing it
 * to the source, so values the source emits synchronously already reach it. map, subscribeOn and
 * observeOn each build a new Observable whose source subscribes a CallbackObserver to this one and
 * forwards values downstream. The new Observable's unsubscribe hook completes this parent.
 * complete drops every observer and runs that hook.
 */
package com.heytap.nearx.cloudconfig.observable

import java.util.concurrent.CopyOnWriteArrayList

class Observable<T> private constructor(
    private val source: ObservableSource<T>,
    private val onUnsubscribe: (() -> Unit)?
) {
    /**
     * A copy-on-write list lets emit keep iterating while an observer removes itself during
     * delivery, without a ConcurrentModificationException.
     */
    private val observers: MutableList<Observer<T>> = CopyOnWriteArrayList()
    private var scheduler: Scheduler? = null

    fun complete() {
        observers.clear()
        onUnsubscribe?.invoke()
    }

    internal fun unsubscribe(observer: Observer<T>) {
        observers.remove(observer)
    }

    fun notifyError(e: Throwable) {
        observers.forEach { it.onError(e) }
    }

    /**
     * The cast is unchecked, so a value of the wrong type only fails inside an observer. The
     * result is read after delivery, so it reflects observers that removed themselves while
     * receiving the value.
     */
    fun emit(data: Any): Boolean {
        for (o in observers) {
            deliver(o, data as T)
        }
        return observers.isNotEmpty()
    }

    /**
     * The observer is added once, but the source is invoked on every call. An exception from the
     * source goes to notifyError, which reaches all registered observers, not just this one. With
     * autoUnsubscribe, an observer that is not a CallbackObserver is unsubscribed right after the
     * source call, so it only sees values delivered synchronously.
     */
    fun subscribe(observer: Observer<T>, autoUnsubscribe: Boolean = false): Subscription {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
        try {
            source.subscribe(observer)
        } catch (e: Exception) {
            notifyError(e)
        }

        return ObservableSubscription(this, observer, autoUnsubscribe).also {
            if (autoUnsubscribe) {
                if (observer is CallbackObserver<*>) {
                    observer.setSubscription(it)
                } else {
                    it.unsubscribe()
                }
            }
        }
    }

    fun subscribe(onNext: (T) -> Unit, onError: ((Throwable) -> Unit)?): Subscription {
        return subscribe(CallbackObserver(onNext = onNext, onError = onError))
    }

    fun subscribe(onNext: (T) -> Unit): Subscription {
        return subscribe(CallbackObserver(onNext, null))
    }

    fun subscribeOn(scheduler: Scheduler): Observable<T> {
        // subscribeOn may be used once per instance; a second call fails require with an
        // IllegalArgumentException whose message decode builds from SUBSCRIBE_ON_ERROR.
        require(this.scheduler == null) { decode(SUBSCRIBE_ON_ERROR, 1519) }
        this.scheduler = scheduler
        // Each upstream value is handed to the scheduler's dispatcher. Errors pass downstream only
        // when the downstream callback is an ErrorObserver.
        return Observable.create(object : ObservableSource<T> {
            override fun subscribe(onNext: (T) -> Unit) {
                this@Observable.subscribe({
                    this@Observable.scheduler!!.dispatcher.dispatch(Runnable { deliver(onNext, it) })
                }, { e -> if (onNext is ErrorObserver) onNext.onError(e) })
            }
        }, { complete() })
    }

    fun <R> map(body: (T) -> R): Observable<R> {
        return Observable.create(object : ObservableSource<R> {
            override fun subscribe(onNext: (R) -> Unit) {
                // A null result of body is dropped by deliver instead of being passed on.
                this@Observable.subscribe({ t -> deliver(onNext, body(t)) }, { e -> if (onNext is ErrorObserver) onNext.onError(e) })
            }
        }, { complete() }).also {
            // Setting this scheduler on the mapped Observable also makes a later subscribeOn on it
            // throw.
            scheduler?.also { scheduler ->
                it.subscribeOn(scheduler)
            }
        }
    }

    /**
     * Unlike subscribeOn, this does not record the scheduler, so it can be chained any number of
     * times.
     */
    fun observeOn(scheduler: Scheduler): Observable<T> {
        return Observable.create(object : ObservableSource<T> {
            override fun subscribe(onNext: (T) -> Unit) {
                this@Observable.subscribe({
                    scheduler.dispatcher.dispatch(Runnable { deliver(onNext, it) })
                }, { e -> if (onNext is ErrorObserver) onNext.onError(e) })
            }
        }, { complete() }).also {
            //基于当前scheduler线程处理
            this.scheduler?.also { current ->
                it.subscribeOn(current)
            }
        }
    }

    companion object {

        /**
         * Encoded form of the subscribeOn error message; decode turns it into text with the key
         * given at the call.
         */
        private val SUBSCRIBE_ON_ERROR = shortArrayOf(
            1430, 1408, 1434, 1487, 1422, 1411, 1437, 1418, 1422, 1419, 1430, 1487, 1415, 1422, 1419, 1487,
            1436, 1418, 1435, 1487, 1435, 1422, 1437, 1416, 1418, 1435, 1487, 1436, 1420, 1415, 1418, 1419,
            1434, 1411, 1418, 1437, 1487, 1417, 1408, 1437, 1487, 1436, 1434, 1421, 1436, 1420, 1437, 1414,
            1421, 1418, 1437, 1486, 1486
        )

        // Each stored value is xor-ed with the key to get the message characters
        private fun decode(data: ShortArray, key: Int): String =
            String(CharArray(data.size) { (data[it].toInt() xor key).toChar() })

        /**
         * Skips delivery when either the callback or the value is null.
         */
        private fun <T> deliver(onNext: ((T) -> Unit)?, value: T?) {
            if (value != null) onNext?.invoke(value)
        }

        @JvmOverloads
        fun <T> create(source: ObservableSource<T>, onUnsubscribe: (() -> Unit)? = null): Observable<T> {
            return Observable(source, onUnsubscribe)
        }
    }

}
