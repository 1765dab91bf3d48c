package com.heytap.nearx.cloudconfig.observable

/** Receives each value (as a function) and errors. */
interface Observer<T> : (T) -> Unit, ErrorObserver
