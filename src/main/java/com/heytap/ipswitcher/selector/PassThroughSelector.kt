/*
 * Returns the very same list instance, neither filtered nor sorted.
 */
package com.heytap.ipswitcher.selector

import java.net.InetAddress

class PassThroughSelector: AddressSelector {
    override fun select(addresses: List<InetAddress>): List<InetAddress> {
        return addresses
    }
}
