package com.talsanor.downloadnew;

import android.os.Bundle;

import com.bykv.vk.openvk.TTAdBridge;
import com.bykv.vk.openvk.core.device.ParamsBuilder;

import java.util.Map;

/**
 * A bridge the ad SDK calls by operation code. Subclasses handle their own codes and hand the
 * others here, where no operation is known: the answer is null.
 */
public abstract class BaseBridge implements TTAdBridge {

    @Override
    @SuppressWarnings("unchecked")
    public <T> T callMethod(Class<T> clazz, int impl, ParamsBuilder params) {
        return callMethod(clazz, impl, (Map<String, Object>) params.getParams());
    }

    public <T> T callMethod(Class<T> clazz, int impl, Map<String, Object> args) {
        return null;
    }

    public abstract <T> T getObj(Class<T> clazz, int impl, Map<String, Object> args);

    public <T> T getObj(Class<T> clazz) {
        return null;
    }

    public void init(Bundle bundle) {
    }
}
