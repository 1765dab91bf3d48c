/*
 * Defines a single-method contract that filters or reorders a list of addresses, plus a factory
 * that maps a strategy name to one of four selectors. Any name that matches none of them falls
 * back to PassThroughSelector.
 */
package com.heytap.ipswitcher.selector

import java.net.InetAddress

private val ENCODED = shortArrayOf(
    7040, 7047, 7041, 7058, 7047, 7062, 7060, 7050, 5949, 5924, 5922, 5984, 5899, 5938,
    5949, 5926, 5927, 5920, 5207, 5198, 5192, 5128, 5217, 5201, 5200, 5202, 5191, 2218, 2227, 2229, 2295,
    2204, 2220, 2221, 2223, 2234, 4492, 4501, 4499, 4563, 4538, 4483, 4492, 4503, 4502, 4497
)

// Decodes a string constant stored XOR-encoded in [ENCODED].
private fun decode(start: Int, end: Int, key: Int): String {
    val chars = CharArray(end - start)
    for (i in 0 until end - start) {
        chars[i] = (ENCODED[start + i].toInt() xor key).toChar()
    }
    return String(chars)
}

fun interface AddressSelector {
    fun select(addresses: List<InetAddress>): List<InetAddress>

    companion object SelectorHolder

    object AddressSelectorFactory {
        /**
         * Names are compared by exact string equality against four decoded constants, checked from
         * top to bottom.
         */
        fun create(name: String): AddressSelector {
            return when (name) {
                decode(18, 27, 5182) -> { Ipv6Selector() }
                decode(27, 36, 2243) -> { Ipv4Selector() }
                decode(8, 18, 5972) -> { SortedAddressSelector() }
                decode(36, 46, 4581) -> { OrderedAddressSelector() }
                else -> {
                    PassThroughSelector()
                }
            }
        }
    }
}
