package com.oplus.log.env.test;

/**
 * The base URL of the test log server, from the setting "oplus.log.host" (none by default).
 */
public class TestAreaEnv {

    public static String getHostTest() {
        return System.getProperty("oplus.log.host", "");
    }
}
