package com.heytap.nearx.cloudconfig

/** Where the device's country code is read from: two system properties, in order. */
enum class CloudConstants(private val primaryCountryKey: String, private val secondaryCountryKey: String) {
    DEFAULT("persist.sys.country", "ro.product.locale.region");

    fun primaryCountryKey(): String = primaryCountryKey

    fun secondaryCountryKey(): String = secondaryCountryKey
}
