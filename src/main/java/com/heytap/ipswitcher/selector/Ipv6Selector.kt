/*
 * Keeps IPv6 addresses that are not loopback in their input order and drops all others; the result
 * may be empty.
 */
package com.heytap.ipswitcher.selector

import java.net.Inet6Address
import java.net.InetAddress

class Ipv6Selector : AddressSelector {
    override fun select(addresses: List<InetAddress>): List<InetAddress> {
        return mutableListOf<InetAddress>().apply {
            addresses.forEach {
                if (it is Inet6Address && !it.isLoopbackAddress) {
                    add(it)
                }
            }
        }
    }
}
