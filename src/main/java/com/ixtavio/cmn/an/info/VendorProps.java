package com.ixtavio.cmn.an.info;

/**
 * The app developer as the strategy request describes the host: its name (the app's label) and
 * web site (the host app declares none: empty).
 */
public class VendorProps {

    public static String getName() {
        return AppInfoUtils.getAppName();
    }

    public static String getWebsite() {
        return "";
    }
}
