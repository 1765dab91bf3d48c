/* Stand-in for the com.qq.e ad SDK core (not on Maven Central): the members the project calls. */
package com.qq.e.comm.constants;

/** The SDK's components that the host app must declare. */
public final class CustomPkgConstants {
    private CustomPkgConstants() {
    }

    public static String getADActivityName() {
        return "com.qq.e.ads.ADActivity";
    }

    public static String getPortraitADActivityName() {
        return "com.qq.e.ads.PortraitADActivity";
    }

    public static String getLandscapeADActivityName() {
        return "com.qq.e.ads.LandscapeADActivity";
    }

    public static String getDownLoadServiceName() {
        return "com.qq.e.comm.DownloadService";
    }
}
