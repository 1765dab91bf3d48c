package com.heytap.nearx.cloudconfig.a

/** Where configs are checked for: its identity is the product the server knows. */
interface ConfigSource {
    fun identity(): String?
}
