/* Stand-in for the Zeus plugin framework's host parameters (host, device id, channel, app and host version). */
package com.bytedance.pangle;

import java.util.function.Supplier;

public class ZeusParam {
    private final String host;
    private final Supplier<String> did;
    private final String channel;
    private final int appId;
    private final String appName;
    private final int hostVersionCode;
    private final String hostVersionName;

    public ZeusParam(String host, Supplier<String> did, String channel, int appId, String appName,
                     int hostVersionCode, String hostVersionName) {
        this.host = host;
        this.did = did;
        this.channel = channel;
        this.appId = appId;
        this.appName = appName;
        this.hostVersionCode = hostVersionCode;
        this.hostVersionName = hostVersionName;
    }

    public String getHost() { return host; }
    public Supplier<String> getDid() { return did; }
    public String getChannel() { return channel; }
    public int getAppId() { return appId; }
    public String getAppName() { return appName; }
    public int getHostVersionCode() { return hostVersionCode; }
    public String getHostVersionName() { return hostVersionName; }
}
