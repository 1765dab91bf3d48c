package com.ixtavio.cmn.func.http.impl.util;

/**
 * The device's default HTTP user agent.
 */
public class UserAgentUtils {

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }
}
