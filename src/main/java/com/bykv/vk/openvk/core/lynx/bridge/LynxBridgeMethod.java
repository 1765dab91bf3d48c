package com.bykv.vk.openvk.core.lynx.bridge;

import com.lynx.react.bridge.Callback;
import com.lynx.react.bridge.ReadableMap;

/**
 * A native method a Lynx page calls by name.
 */
public interface LynxBridgeMethod {
    String getMethodName();

    void handle(ReadableMap map, Callback callback);

    void call(Object map, Object callback);
}
