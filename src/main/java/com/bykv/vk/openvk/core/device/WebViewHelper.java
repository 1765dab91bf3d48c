/*
 * Builds a WebView user agent by appending fixed fragments and the SDK version to the view's own
 * agent. It also forwards a URI to an AdWebBridge when the bridge claims it, and logs exceptions
 * from handling as warnings.
 */
package com.bykv.vk.openvk.core.device;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.openvk.core.AdWebBridge;

public class WebViewHelper {

    public static String buildUserAgent(WebView webView, int sdkVersion) {
        // A null WebView and an empty user agent both yield an empty string rather than a partial
        // one.
        if (webView == null) {
            return "";
        }
        String userAgent = webView.getSettings().getUserAgentString();
        if (TextUtils.isEmpty(userAgent)) {
            return "";
        }
        // The result is the original agent, then two fixed fragments, then sdkVersion in decimal,
        // with no other separator added.
        return new StringBuilder(userAgent)
                .append(decode(0, 10, 8169))
                .append(decode(10, 25, 4667))
                .append(sdkVersion)
                .toString();
    }

    public static void dispatchUri(Uri uri, AdWebBridge bridge) {
        // Nothing happens when the bridge is null or declines the URI.
        if (bridge != null && bridge.canHandle(uri)) {
            try {
                bridge.handle(uri);
            } catch (Exception e) {
                // Only Exception is caught; the warning is a fixed prefix followed by the
                // exception's toString.
                String msg = new StringBuilder(decode(25, 59, 1218))
                        .append(e)
                        .toString();
                LogUtils.logWarn(decode(59, 66, 4764), msg);
            }
        }
    }

    /**
     * Each decode call reads its own fixed slice of this table, so the slices must stay in bounds.
     */
    private static short[] keyTable = {8137, 8070, 8089, 8076, 8071, 8118, 8071, 8076, 8094, 8090, 4635, 4692, 4683, 4702, 4693, 4708, 4693, 4702, 4684, 4680, 4708, 4686, 4708, 4680, 4628, 1174, 1174, 1155, 1196, 1190, 1200, 1197, 1195, 1190, 1165, 1184, 1192, 1250, 1194, 1187, 1196, 1190, 1198, 1191, 1175, 1200, 1195, 1250, 1191, 1210, 1185, 1191, 1202, 1206, 1195, 1197, 1196, 1272, 1250, 4811, 4857, 4862, 4810, 4853, 4857, 4843};

    // XOR-decodes keyTable[offset, limit) with the given key
    private static String decode(int offset, int limit, int key) {
        char[] result = new char[limit - offset];

        for (int i = 0; i < limit - offset; i++) {
            result[i] = (char) ((int) keyTable[offset + i] ^ key);
        }

        return new String(result);
    }

}
