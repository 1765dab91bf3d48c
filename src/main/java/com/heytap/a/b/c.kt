package com.heytap.a.b

/** Supplies the user agent, asked each time it is needed. */
interface c {
    fun a(): String?
}
