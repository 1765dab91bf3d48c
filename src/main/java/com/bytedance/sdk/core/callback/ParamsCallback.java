package com.bytedance.sdk.core.callback;

import java.util.Map;

/**
 * Given by the host app: extra parameters it wants sent with the device info.
 */
public interface ParamsCallback {
    Map<String, Object> getParams();
}
