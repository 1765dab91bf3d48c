package com.bykv.vk.openvk.core.proxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Builds the query part of a proxy url from the resource url, its cache key and the urls to fetch
 * it from; {@link RequestParser} reads it back. The cache type is given by the parameter named
 * {@link #TYPE}.
 */
final class IdBuilder {

    static final String TYPE = "t";

    static final String URL = "u";

    static final String KEY = "k";

    static final String SOURCE = "s";

    private IdBuilder() {
    }

    /**
     * Returns null when there is no source url or a part cannot be encoded.
     */
    static String build(String url, String key, List<String> sources) {
        if (url == null || key == null || sources == null || sources.isEmpty()) {
            return null;
        }
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(URL).append('=').append(URLEncoder.encode(url, "UTF-8"));
            builder.append('&').append(KEY).append('=').append(URLEncoder.encode(key, "UTF-8"));
            for (String source : sources) {
                builder.append('&').append(SOURCE).append('=').append(URLEncoder.encode(source, "UTF-8"));
            }
            return builder.toString();
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
