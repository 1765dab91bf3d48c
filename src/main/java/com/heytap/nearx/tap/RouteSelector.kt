package com.heytap.nearx.tap

import okhttp3.Route

/** Route selection. */
class RouteSelector {
    /** A selection of routes to try in order. */
    class Selection(private val routes: List<Route>) {
        fun routes(): List<Route> = routes
    }
}
