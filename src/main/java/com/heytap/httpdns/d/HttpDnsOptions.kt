package com.heytap.httpdns.d

/** HTTP-DNS settings an app hands to HeyConfig: environment, app id and key, and its hosts. */
class HttpDnsOptions(val env: HttpDnsEnv, val appId: String, val appKey: String, val debug: Boolean) {
    var hosts: List<String> = emptyList()
        private set
    var userAgent: com.heytap.a.b.UserAgentSupplier? = null
        private set

    fun useHosts(hosts: List<String>) {
        this.hosts = hosts
    }

    fun useUserAgent(userAgent: com.heytap.a.b.UserAgentSupplier) {
        this.userAgent = userAgent
    }
}
