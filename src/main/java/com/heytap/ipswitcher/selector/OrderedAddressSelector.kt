/*
 * Returns a new list ordered by OrderedAddressComparator; the input is left as is, and equal
 * elements keep their relative order.
 */
package com.heytap.ipswitcher.selector

import java.net.InetAddress

/**
 *
 * @Description 按[OrderedAddressComparator]对[InetAddress]进行排序。
 *
 */
class OrderedAddressSelector : AddressSelector {
    override fun select(addresses: List<InetAddress>): List<InetAddress> {
        return addresses.sortedWith(OrderedAddressComparator)
    }
}
