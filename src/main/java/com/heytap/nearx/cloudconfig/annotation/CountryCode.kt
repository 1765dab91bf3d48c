package com.heytap.nearx.cloudconfig.annotation

/** Marks the query parameter that carries the country code, and the field it fills. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class CountryCode(val fieldName: String)
