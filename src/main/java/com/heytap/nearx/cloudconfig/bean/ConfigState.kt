package com.heytap.nearx.cloudconfig.bean

/**
 * A config's data state as the status dispatcher records it: 101 a downloaded version, 1 a
 * batch-updated one, -8 the local default (no server version).
 */
fun Int.isNewConfig(): Boolean = this == 101 || this == 1

fun Int.isLoadDefault(): Boolean = this == -8
