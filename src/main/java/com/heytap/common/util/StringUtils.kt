package com.heytap.common.util

/** Text helpers for host and carrier keys. */
object StringUtils {
    /** Null becomes empty; the text is trimmed and lower-cased. */
    fun normalize(text: String?): String = text?.trim()?.lowercase() ?: ""
}
