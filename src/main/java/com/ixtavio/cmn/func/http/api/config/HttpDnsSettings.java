package com.ixtavio.cmn.func.http.api.config;

import java.util.List;

/**
 * HTTP DNS settings: environment, app id and key (empty: the app's own), the hosts it serves and
 * the user agent it sends.
 */
public class HttpDnsSettings {
    public com.heytap.httpdns.d.HttpDnsEnv env = com.heytap.httpdns.d.HttpDnsEnv.c;
    public String appId;
    public String appKey;
    public boolean debug;
    public List<String> hosts;
    public UserAgentProvider userAgent;

    public interface UserAgentProvider {
        String getUserAgent();
    }

    @Override
    public String toString() {
        return "HttpDnsSettings{env=" + env + ", appId=" + appId + ", hosts=" + hosts + "}";
    }
}
