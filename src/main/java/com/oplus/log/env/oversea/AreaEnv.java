package com.oplus.log.env.oversea;

/**
 * The base URL of the overseas log servers, from the setting "oplus.log.host" (none by default).
 */
public class AreaEnv {

    public static String getIndiaHost() {
        return System.getProperty("oplus.log.host", "");
    }

    public static String getSingaporeHost() {
        return System.getProperty("oplus.log.host", "");
    }
}
