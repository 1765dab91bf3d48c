/*
 * Converts a value of F to a nullable T and may throw IOException; the base Factory's
 * createConverter returns null, so only an overriding subclass supplies a converter.
 */
package com.heytap.nearx.cloudconfig.a

import com.heytap.nearx.cloudconfig.CloudConfig
import java.io.IOException
import java.lang.reflect.Type

interface Converter<F, T> {
  @Throws(IOException::class)
  fun convert(from: F): T?

  open class Default

  open class Factory {

    open fun <In, Out> createConverter(module: CloudConfig, type: Type,
                                  outputType: Type): Converter<In, Out>? {
      return null
    }
  }
}
