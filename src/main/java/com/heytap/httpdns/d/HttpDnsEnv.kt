package com.heytap.httpdns.d

/** The HTTP-DNS server environment: a (test), b (pre-release), c (release). */
enum class HttpDnsEnv {
    a, b, c
}
