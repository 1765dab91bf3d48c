package com.heytap.nearx.cloudconfig.observable

/** The producer behind an Observable: it hands values to the given callback. */
interface ObservableSource<T> {
    fun subscribe(onNext: (T) -> Unit)
}
