package com.heytap.nearx.cloudconfig.sync.task

import java.util.concurrent.CopyOnWriteArraySet

/** The config codes that are always fetched, whatever their stored version. */
class Whitelist private constructor() {
    private val codes = CopyOnWriteArraySet<String>()

    fun codes(): Collection<String> = codes

    companion object {
        val shared = Whitelist()
    }
}
