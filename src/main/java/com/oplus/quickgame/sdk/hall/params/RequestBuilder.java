package com.oplus.quickgame.sdk.hall.params;

import java.util.Map;

/**
 * A deep link's parts over its parameter map, by their URL names: the scheme, host and path are
 * StringParams' tertiary, primary and secondary values.
 */
public class RequestBuilder extends StringParams {

    protected RequestBuilder(Map<String, Object> map) {
        super(map);
    }

    public static RequestBuilder from(Map<String, Object> map) {
        return new RequestBuilder(map);
    }

    public RequestBuilder setScheme(String scheme) {
        setTertiary(scheme);
        return this;
    }

    public RequestBuilder setHost(String host) {
        setPrimary(host);
        return this;
    }

    public String getPath() {
        return getSecondary();
    }

    public RequestBuilder setPath(String path) {
        setSecondary(path);
        return this;
    }

    public RequestBuilder put(String key, Object value) {
        putValue(key, value);
        return this;
    }

    public RequestBuilder remove(String key) {
        Map<String, Object> map = mapRef == null ? null : mapRef.get();
        if (map != null) {
            map.remove(key);
        }
        return this;
    }
}
