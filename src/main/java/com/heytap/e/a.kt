package com.heytap.e

/** App trace settings: on or off, and the trace tag. */
class a(val enabled: Boolean, val tag: String?)
