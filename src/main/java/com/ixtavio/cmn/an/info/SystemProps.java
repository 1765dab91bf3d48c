package com.ixtavio.cmn.an.info;

/**
 * The app developer's contact and the app's version as the strategy request describes the host.
 * The host app declares no developer phone, so it is empty.
 */
public class SystemProps {

    public static String getPhone() {
        return "";
    }

    public static String getVersion() {
        return AppInfoUtils.getVersionName();
    }
}
