package com.heytap.httpdns.serverHost

import com.heytap.httpdns.env.NetConfig

/** Chooses the server address a request goes to: the first the manager holds. */
class ServerHostSelector private constructor(private val manager: ServerHostManager) {
    fun select(): String = manager.hosts().first()

    companion object {
        fun create(netConfig: NetConfig, manager: ServerHostManager): ServerHostSelector = ServerHostSelector(manager)
    }
}
