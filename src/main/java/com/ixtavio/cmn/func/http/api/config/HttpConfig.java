package com.ixtavio.cmn.func.http.api.config;

/**
 * Settings of the networking library extension: HTTP DNS, log level, statistics, cloud control,
 * app trace and IPv6. A part left null is not configured.
 */
public class HttpConfig {
    public final HttpDnsSettings httpDns;
    public final boolean debug;
    public final StatSettings stat;
    public final CloudSettings cloud;
    public final AppTraceConfig appTrace;
    public final IPv6Settings ipv6;

    private HttpConfig(HttpConfigBuilder builder) {
        httpDns = builder.httpDns;
        debug = builder.debug;
        stat = builder.stat;
        cloud = builder.cloud;
        appTrace = builder.appTrace;
        ipv6 = builder.ipv6;
    }

    public static class HttpConfigBuilder {
        private HttpDnsSettings httpDns;
        private boolean debug;
        private StatSettings stat;
        private CloudSettings cloud;
        private AppTraceConfig appTrace;
        private IPv6Settings ipv6;

        public HttpConfigBuilder setHttpDns(HttpDnsSettings httpDns) {
            this.httpDns = httpDns;
            return this;
        }

        public HttpConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public HttpConfigBuilder setStat(StatSettings stat) {
            this.stat = stat;
            return this;
        }

        public HttpConfigBuilder setCloud(CloudSettings cloud) {
            this.cloud = cloud;
            return this;
        }

        public HttpConfigBuilder setAppTrace(AppTraceConfig appTrace) {
            this.appTrace = appTrace;
            return this;
        }

        public HttpConfigBuilder setIpv6(IPv6Settings ipv6) {
            this.ipv6 = ipv6;
            return this;
        }

        public HttpConfig build() {
            return new HttpConfig(this);
        }
    }
}
