package com.heytap.nearx.cloudconfig.a

/** Hears the network type each time the device's connectivity changes. */
fun interface NetworkListener {
    fun onNetworkChanged(networkType: String)
}
