/*
 * Routes loadUrl calls through a loader chosen once from the API level. On 19 and above, a
 * subclass sends URLs with a decoded prefix to evaluateJavascript and falls back to
 * WebView.loadUrl otherwise or on failure. Older levels always use loadUrl. Both loaders return
 * early on a null WebView and swallow any Throwable.
 */
package com.bykv.vk.cache.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebView;

public class WebViewUtils {

    private static final WebViewUtils.WebViewLoader impl;

    static {
        // Chosen once at class initialization from Build.VERSION.SDK_INT; 19 is the KITKAT level
        // named in the subclass annotation.
        impl = Build.VERSION.SDK_INT >= 19 ? new WebViewUtils.JsWebViewLoader() : new WebViewUtils.WebViewLoader();
    }

    public static void loadUrl(WebView webView, String url) {
        impl.loadUrl(webView, url);
    }

    private static class WebViewLoader {
        public void loadUrl(WebView webView, String url) {
            if (webView == null) {
                return;
            }
            try {
                webView.loadUrl(url);
            } catch (Throwable e) {
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static class JsWebViewLoader extends WebViewUtils.WebViewLoader {

        @Override
        public void loadUrl(WebView webView, String url) {
            if (webView == null) {
                return;
            }
            // Records whether evaluateJavascript returned normally, so a throw there still falls
            // back to loadUrl with the same string.
            boolean evaluated = false;
            // A null url skips evaluation and goes straight to loadUrl.
            if (url != null && url.startsWith(JsWebViewLoader.decode(0, 11, 7671))) {
                try {
                    // The whole string, prefix included, goes to evaluateJavascript with no result
                    // callback.
                    webView.evaluateJavascript(url, null);
                    evaluated = true;
                } catch (IllegalStateException e) {
                } catch (Throwable e) {
                }
            }
            if (!evaluated) {
                try {
                    webView.loadUrl(url);
                } catch (Throwable e) {
                }
            }
        }

        private static short[] encodedChars = {7581, 7574, 7553, 7574, 7556, 7572, 7557, 7582, 7559, 7555, 7629};

        /**
         * Rebuilds a string of length end - start by XORing each table entry from start onward
         * with key.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];

            for (int i = 0; i < (end - start); i++) {
                chars[i] = (char) (JsWebViewLoader.encodedChars[start + i] ^ key);
            }

            return new String(chars);
        }
    }
}
