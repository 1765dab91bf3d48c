package com.heytap.nearx.cloudconfig.observable

interface Subscription {
    fun unsubscribe()
}
