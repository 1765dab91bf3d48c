/*
 * Returns a new list sorted by SortedAddressComparator, leaving the input list untouched.
 */
package com.heytap.ipswitcher.selector

import java.net.InetAddress

class SortedAddressSelector: AddressSelector {
    override fun select(addresses: List<InetAddress>): List<InetAddress> {
        return addresses.sortedWith(SortedAddressComparator)
    }
}
