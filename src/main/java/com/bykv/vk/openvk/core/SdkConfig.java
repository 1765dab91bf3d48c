package com.bykv.vk.openvk.core;

import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfSdk;

/**
 * App and device identity for the SDK's reports and update requests.
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        TTVfConfig config = TTVfSdk.getConfig();
        return config == null ? null : config.getAppId();
    }

    public String getAppName() {
        TTVfConfig config = TTVfSdk.getConfig();
        return config == null ? null : config.getAppName();
    }

    /** Empty before the SDK has a context. */
    public String getDeviceId() {
        return AppContextHolder.getContext() == null ? null : DeviceIdUtils.getDeviceId(AppContextHolder.getContext());
    }

    /** No extra info is configured in this build. */
    public String getExtraInfo() {
        return null;
    }
}
