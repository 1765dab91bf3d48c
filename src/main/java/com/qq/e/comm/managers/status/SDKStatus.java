package com.qq.e.comm.managers.status;

public final class SDKStatus {
    private static final String SDK_VERSION = "4.0.0";

    private SDKStatus() {
    }

    public static String getSDKVersion() {
        return SDK_VERSION;
    }
}
