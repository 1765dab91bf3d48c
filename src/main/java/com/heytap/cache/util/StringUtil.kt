package com.heytap.cache.util

object StringUtil {
    fun orEmpty(text: String?): String = text ?: ""
}
