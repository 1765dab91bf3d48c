package com.heytap.nearx.cloudconfig.a

/** A converter that can also turn a query map into the column form it reads. */
interface ConfigAware {
    fun convertMap(input: Any?): Any?
}
