package com.oplus.log.host.domestic;

/**
 * The base URL of the domestic log server, from the setting "oplus.log.host" (none by default).
 */
public class HostProvider {

    public static String getHost() {
        return System.getProperty("oplus.log.host", "");
    }
}
