package com.ixtavio.cmn.an.info;

/**
 * The device's build facts as one JSON text; see com.ixtavio.cmn.an.env.SystemInfo.
 */
public class SystemInfoUtils {

    public static String getSystemInfo() {
        return com.ixtavio.cmn.an.env.SystemInfo.get();
    }
}
