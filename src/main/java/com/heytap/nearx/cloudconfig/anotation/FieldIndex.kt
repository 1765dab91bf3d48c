package com.heytap.nearx.cloudconfig.anotation

/** Binds a POJO field to the data column with this index (1-19) of a config row. */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class FieldIndex(val index: Int)
