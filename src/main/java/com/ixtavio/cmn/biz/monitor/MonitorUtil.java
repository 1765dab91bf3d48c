package com.ixtavio.cmn.biz.monitor;

/**
 * Rules for monitor URLs: the body of an http(s) answer is read (up to 8 KiB); which trackers
 * answer with a result field to check is the SDK's own list (its hosts are hidden): none here.
 */
public class MonitorUtil {

    public static boolean shouldReadBody(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean requiresResponseCheck(String url) {
        return false;
    }
}
