// Stand-in for the market deep-link library's parameter wrapper (outside library, not on Maven
// Central): writes the link's scheme, host, path and query values into the caller's map.
package com.cdo.oaps.ad;

import java.util.Map;

public class OapsWrapper {

    public static final String KEY_SCHEME = "scheme";
    public static final String KEY_HOST = "host";
    public static final String KEY_PATH = "path";

    protected final Map<String, Object> map;

    protected OapsWrapper(Map<String, Object> map) {
        this.map = map;
    }

    public static OapsWrapper wrapper(Map<String, Object> map) {
        return new OapsWrapper(map);
    }

    public OapsWrapper setScheme(String scheme) {
        return set(KEY_SCHEME, scheme);
    }

    public OapsWrapper setHost(String host) {
        return set(KEY_HOST, host);
    }

    public OapsWrapper setPath(String path) {
        return set(KEY_PATH, path);
    }

    public OapsWrapper set(String key, Object value) {
        map.put(key, value);
        return this;
    }
}
