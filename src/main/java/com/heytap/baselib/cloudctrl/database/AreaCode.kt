package com.heytap.baselib.cloudctrl.database

/** The cloud-config region. */
enum class AreaCode {
    CN, EU, SA, SEA
}
