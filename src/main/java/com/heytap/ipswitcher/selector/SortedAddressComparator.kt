package com.heytap.ipswitcher.selector

import java.net.Inet6Address
import java.net.InetAddress

/** IPv6 addresses first, then by their address text. */
object SortedAddressComparator : Comparator<InetAddress> {
    override fun compare(a: InetAddress, b: InetAddress): Int {
        val family = (if (a is Inet6Address) 0 else 1) - (if (b is Inet6Address) 0 else 1)
        return if (family != 0) family else a.hostAddress.compareTo(b.hostAddress)
    }
}
