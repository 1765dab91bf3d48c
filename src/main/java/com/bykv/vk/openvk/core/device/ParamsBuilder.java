package com.bykv.vk.openvk.core.device;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of a bridge call, built one pair at a time.
 */
public class ParamsBuilder<K, V> {
    private final Map<K, V> params = new HashMap<>();

    public ParamsBuilder<K, V> put(K key, V value) {
        params.put(key, value);
        return this;
    }

    public Map<K, V> getParams() {
        return params;
    }
}
