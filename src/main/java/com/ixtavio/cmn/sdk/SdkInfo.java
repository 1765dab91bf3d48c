package com.ixtavio.cmn.sdk;

/**
 * Identity of the ad SDK toward its statistics and id services: module id, model, key, version.
 * The maker assigns the ids; this build carries none (0, "") and its own version.
 */
public class SdkInfo {

    public static final String VERSION = "1.0.0";

    public static long getId() {
        return 0L;
    }

    public static String getVersion() {
        return VERSION;
    }

    public static long getModuleId() {
        return getId();
    }

    public static String getModuleVersion() {
        return VERSION;
    }

    public static long getModelId() {
        return getId();
    }

    public static String getModelKey() {
        return "";
    }

    public static String getModel() {
        return "";
    }

    public static String getIdentify() {
        return "";
    }
}
