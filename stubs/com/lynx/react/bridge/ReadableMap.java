// Stand-in: argument map of the Lynx engine's JS bridge (no usable jar): a plain map with the called members.
package com.lynx.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class ReadableMap {
    private final Map<String, Object> values;

    public ReadableMap(Map<String, Object> values) {
        this.values = values;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
    }
}
