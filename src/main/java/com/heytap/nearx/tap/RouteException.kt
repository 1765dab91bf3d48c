package com.heytap.nearx.tap

import java.io.IOException

/** A route that could not be connected; it wraps the last connect failure. */
class RouteException(val lastConnectException: IOException) : RuntimeException(lastConnectException)
