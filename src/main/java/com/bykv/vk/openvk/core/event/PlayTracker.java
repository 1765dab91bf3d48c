package com.bykv.vk.openvk.core.event;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.bykv.vk.openvk.core.model.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tracks an ad page: how its load went (time, requests, errors) and how long it was played;
 * released, it logs what it saw as one event.
 */
public class PlayTracker {
    private final AdInfo adInfo;
    private boolean webMode;
    private boolean enabled;
    private String scene;
    private long loadStart;
    private long loadTime = -1;
    private int requests;
    private int errors;
    private int lastErrorCode;
    private String lastErrorUrl;
    private long playStart;
    private long playTime;
    private boolean released;

    public PlayTracker(AdInfo adInfo, WebView webView) {
        this.adInfo = adInfo;
    }

    public PlayTracker setWebMode(boolean webMode) {
        this.webMode = webMode;
        return this;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (loadStart == 0) {
            loadStart = System.currentTimeMillis();
        }
    }

    public void onPageFinished(WebView view, String url) {
        if (loadTime < 0 && loadStart > 0) {
            loadTime = System.currentTimeMillis() - loadStart;
        }
    }

    public synchronized void onInterceptRequest(WebView view, WebResourceRequest request) {
        requests++;
    }

    public synchronized void onError(int code, String description, String url, String type) {
        errors++;
        lastErrorCode = code;
        lastErrorUrl = url;
    }

    /** Play starts (or starts again) at the given time. */
    public void start(long now) {
        playStart = now;
    }

    public void resume() {
        if (playStart == 0) {
            playStart = System.currentTimeMillis();
        }
    }

    public void stop() {
        if (playStart > 0) {
            playTime += System.currentTimeMillis() - playStart;
            playStart = 0;
        }
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        stop();
        if (!enabled) {
            return;
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("scene", scene);
            extra.put("web_mode", webMode);
            extra.put("load_time", loadTime);
            extra.put("requests", requests);
            extra.put("errors", errors);
            extra.put("error_code", lastErrorCode);
            extra.put("error_url", lastErrorUrl);
            extra.put("play_time", playTime);
        } catch (JSONException ignored) {
        }
        AdEventLogger.logCustomEvent(adInfo, scene, "play_track", extra);
    }
}
