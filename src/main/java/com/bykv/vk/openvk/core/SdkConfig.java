package com.bykv.vk.openvk.core;

import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfSdk;
import com.bytedance.sdk.core.callback.ParamsCallback;

/**
 * App and device identity for the SDK's reports and update requests.
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    private static volatile ParamsCallback paramsCallback;

    /** The host's extra parameters for the device info; null until the host hands a callback in. */
    public static ParamsCallback getParamsCallback() {
        return paramsCallback;
    }

    public static void setParamsCallback(ParamsCallback callback) {
        paramsCallback = callback;
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return GlobalConfig.getInstance().getAppId();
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
