package com.ixtavio.cmn.func.http.api.config;

/**
 * Cloud control of the networking library: on or off, its region and its config object.
 */
public class CloudSettings {
    public boolean enabled = true;
    public Region region;
    public Object config;

    public enum Region {
        CN, EU, SA, SEA
    }

    @Override
    public String toString() {
        return "CloudSettings{enabled=" + enabled + ", region=" + region + "}";
    }
}
