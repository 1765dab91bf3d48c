/*
 * Keeps IPv4 addresses that are not loopback in their input order and drops all others; the result
 * may be empty.
 */
package com.heytap.ipswitcher.selector

import java.net.Inet4Address
import java.net.InetAddress

class Ipv4Selector : AddressSelector {
    override fun select(addresses: List<InetAddress>): List<InetAddress> {
        return mutableListOf<InetAddress>().apply {
            addresses.forEach {
                if (it is Inet4Address && !it.isLoopbackAddress) {
                    add(it)
                }
            }
        }
    }
}
