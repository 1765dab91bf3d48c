/*
 * Defines a sink that receives topic, type and event values, plus a creator that picks the sink
 * implementation from a ConfigEntry's config type.
 */
package com.heytap.nearx.cloudconfig.a

import android.content.Context
import com.heytap.nearx.cloudconfig.bean.ConfigEntry
import com.heytap.nearx.cloudconfig.cache.CoreEntityStore
import com.heytap.nearx.cloudconfig.cache.FileConfigSource
import com.heytap.nearx.cloudconfig.cache.LocalConfigStore

interface EventSink<T> {
  fun emit(topic: String, type: Int, event: String)

  interface Creator<T> {
    fun create(context: Context, config: ConfigEntry): EventSink<out T>
  }

  companion object {
    val factory = object : Creator<Any> {
      override fun create(context: Context, config: ConfigEntry): EventSink<out Any> {
        // Type 1 and any unknown type give CoreEntityStore, 2 gives FileConfigSource, 3 gives
        // LocalConfigStore; e.g. type 0 falls through to CoreEntityStore.
        return when (config.configType()) {
          1 -> CoreEntityStore(
              context,
              config
          )

          2 -> FileConfigSource(config)
          3 -> LocalConfigStore(config)
          else -> CoreEntityStore(context, config)
        }
      }
    }
  }
}
