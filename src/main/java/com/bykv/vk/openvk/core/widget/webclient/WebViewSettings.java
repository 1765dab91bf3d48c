package com.bykv.vk.openvk.core.widget.webclient;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bykv.vk.openvk.TTVfConfig;

import org.json.JSONObject;

/**
 * The settings the ad pages' web views run with, set in one go by apply.
 */
public class WebViewSettings {
    private boolean zoomEnabled = true;
    private boolean cacheEnabled = true;
    private boolean hardwareAccelerated = true;

    public static WebViewSettings with(Context context) {
        return new WebViewSettings();
    }

    public static WebViewSettings create(Context context) {
        return new WebViewSettings();
    }

    public WebViewSettings setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
        return this;
    }

    public WebViewSettings setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
        return this;
    }

    public WebViewSettings setHardwareAccelerated(boolean accelerated) {
        hardwareAccelerated = accelerated;
        return this;
    }

    public void apply(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(zoomEnabled);
        settings.setBuiltInZoomControls(zoomEnabled);
        settings.setCacheMode(cacheEnabled ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setLayerType(hardwareAccelerated ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * The script run in a finished page to tell it the app it is shown in and the page's tag;
     * null before the SDK's init.
     */
    public static String buildInjectScript(TTVfConfig config, String tag) {
        if (config == null || TextUtils.isEmpty(config.getAppId())) {
            return null;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("app_id", config.getAppId());
            info.put("app_name", config.getAppName());
            info.put("tag", tag);
        } catch (Exception e) {
            return null;
        }
        return "javascript:window.openvkHost=" + info + ";";
    }
}
