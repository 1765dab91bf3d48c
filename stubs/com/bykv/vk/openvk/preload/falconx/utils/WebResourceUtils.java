// Stand-in: web-response helper of the Gecko offline-resource library (not in the project).
package com.bykv.vk.openvk.preload.falconx.utils;

import android.webkit.WebResourceResponse;

import java.io.InputStream;
import java.util.Map;

public final class WebResourceUtils {
    private WebResourceUtils() {
    }

    /** A 200 response over the stream carrying the given headers; type and encoding are set later. */
    public static WebResourceResponse getResponseWithHeaders(InputStream in, Map<String, String> headers) {
        WebResourceResponse response = new WebResourceResponse(null, null, in);
        response.setResponseHeaders(headers);
        return response;
    }
}
