package com.heytap.nearx.tap

import okhttp3.Route

/** Route selection. */
class cs {
    /** A selection of routes to try in order. */
    class a(private val routes: List<Route>) {
        fun c(): List<Route> = routes
    }
}
