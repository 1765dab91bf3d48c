package com.heytap.ipswitcher.selector

import java.net.Inet4Address
import java.net.InetAddress

/** IPv4 addresses first; within a family the given order stays. */
object OrderedAddressComparator : Comparator<InetAddress> {
    override fun compare(a: InetAddress, b: InetAddress): Int =
        (if (a is Inet4Address) 0 else 1) - (if (b is Inet4Address) 0 else 1)
}
