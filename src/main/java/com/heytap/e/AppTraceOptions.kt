package com.heytap.e

/** App trace settings: on or off, and the trace tag. */
class AppTraceOptions(val enabled: Boolean, val tag: String?)
