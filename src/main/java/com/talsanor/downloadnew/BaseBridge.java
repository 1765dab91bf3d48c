package com.talsanor.downloadnew;

import android.os.Bundle;

import java.util.Map;

/**
 * A bridge the ad SDK calls by operation code. Subclasses handle their own codes and hand the
 * others here, where no operation is known: the answer is null.
 */
public abstract class BaseBridge {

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
