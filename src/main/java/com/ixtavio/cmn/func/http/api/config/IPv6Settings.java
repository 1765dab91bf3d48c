package com.ixtavio.cmn.func.http.api.config;

/**
 * IPv6 use: on or off, IPv6 first, connect timeout (ms) and the fall back to IPv4.
 */
public class IPv6Settings {
    public boolean enabled;
    public boolean preferIpv6;
    public long timeout;
    public boolean fallback = true;

    @Override
    public String toString() {
        return "IPv6Settings{enabled=" + enabled + ", preferIpv6=" + preferIpv6 + "}";
    }
}
