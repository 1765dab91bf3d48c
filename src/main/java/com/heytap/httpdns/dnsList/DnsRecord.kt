package com.heytap.httpdns.dnsList

/** A lookup: the host and the port the caller will connect to (null: the default port). */
class DnsRecord(val host: String, val port: Int? = null)
