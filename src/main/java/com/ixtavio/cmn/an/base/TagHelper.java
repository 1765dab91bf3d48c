package com.ixtavio.cmn.an.base;

/**
 * Log tags of the ad SDK's classes.
 */
public class TagHelper {

    public static String buildTag(String name) {
        return name == null ? "" : name;
    }

    public static String build(String name) {
        return buildTag(name);
    }
}
