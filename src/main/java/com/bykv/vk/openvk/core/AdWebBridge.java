package com.bykv.vk.openvk.core;

import android.app.Activity;
import android.os.Looper;

import android.net.Uri;
import android.view.View;

import com.bykv.vk.cache.js.JsBridge;
import com.bykv.vk.cache.js.JsContext;
import com.bykv.vk.openvk.core.listener.BridgeEventListener;
import com.bykv.vk.openvk.core.listener.BridgeListener;
import com.bykv.vk.openvk.core.listener.PageStateListener;
import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.core.web.SizeProvider;
import com.bykv.vk.openvk.core.web.WebLifecycleListener;
import com.bykv.vk.openvk.result.JsonResult;
import com.bykv.vk.openvk.widget.SSWebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * The native side of an ad page's JS bridge: the host config the page sets, the host state it
 * reports, and the reports it asks for.
 */
public class AdWebBridge {
    private final Activity activity;
    private JSONObject hostConfig = new JSONObject();
    private final JSONObject hostState = new JSONObject();
    private volatile boolean started;
    private volatile boolean mainThreadReady;
    private int reportsTypeOne;
    private int reportsTypeTwo;

    public AdWebBridge(Activity activity) {
        this.activity = activity;
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }

    /** The page's host config replaced by the one given. */
    public synchronized void applyHostConfig(JSONObject config) throws JSONException {
        hostConfig = new JSONObject();
        merge(hostConfig, config);
    }

    /** The given keys of the page's host config changed. */
    public synchronized void updateHostConfig(JSONObject config) throws JSONException {
        merge(hostConfig, config);
    }

    /** The page's view of the host state, as it reports it. */
    public synchronized void refreshHost(JSONObject state) throws JSONException {
        merge(hostState, state);
    }

    /** As refreshHost, run on the main thread with the views. */
    public synchronized void syncHost(JSONObject state) {
        try {
            merge(hostState, state);
        } catch (JSONException ignored) {
        }
    }

    public synchronized void resetHost() {
        hostConfig = new JSONObject();
        Iterator<String> keys = hostState.keys();
        while (keys.hasNext()) {
            keys.next();
            keys.remove();
        }
        started = false;
    }

    public void startHost() {
        started = true;
    }

    public void handleMainThreadHost() {
        mainThreadReady = Looper.myLooper() == Looper.getMainLooper();
    }

    public synchronized void handleReportTypeOne() {
        reportsTypeOne++;
    }

    public synchronized void handleReportTypeTwo() {
        reportsTypeTwo++;
    }

    public synchronized JSONObject queryHostInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("config", new JSONObject(hostConfig.toString()));
            info.put("state", new JSONObject(hostState.toString()));
            info.put("started", started);
            info.put("main_thread", mainThreadReady);
            info.put("reports", new JSONObject().put("1", reportsTypeOne).put("2", reportsTypeTwo));
        } catch (JSONException ignored) {
        }
        return info;
    }

    /** What the page may know of its host. */
    public void collectHostInfo(JSONObject info) throws JSONException {
        info.put("started", started);
        if (activity != null) {
            info.put("activity", activity.getClass().getName());
            info.put("orientation", activity.getResources().getConfiguration().orientation);
        }
    }

    private final JsBridge jsBridge = new JsBridge();
    private SSWebView container;
    private SSWebView webView;
    private AdInfo adInfo;
    private String adId;
    private String logExtra;
    private int sourceType;
    private int scene;
    private JSONObject template;
    private String eventTag;
    private Map<String, Object> extraParams;
    private SizeProvider sizeProvider;
    private WebLifecycleListener lifecycleListener;
    private boolean reportEnabled;
    private View anchorView;
    private BridgeListener bridgeListener;
    private JsonResult jsonResult;
    private BridgeEventListener bridgeEventListener;
    private PageStateListener pageStateListener;
    private volatile boolean viewable;
    private volatile boolean pageVisible;
    private volatile boolean rendered;
    private volatile boolean paused;
    private volatile boolean destroyed;

    public AdWebBridge setContainer(SSWebView container) {
        this.container = container;
        return this;
    }

    public AdWebBridge setWebView(SSWebView webView) {
        this.webView = webView;
        return this;
    }

    public AdWebBridge setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
        return this;
    }

    public AdWebBridge setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public AdWebBridge setLogExtra(String logExtra) {
        this.logExtra = logExtra;
        return this;
    }

    /** Where the page is shown: 5 a vertical reward video, 7 a horizontal one. */
    public AdWebBridge setSourceType(int sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public AdWebBridge setSizeProvider(SizeProvider sizeProvider) {
        this.sizeProvider = sizeProvider;
        return this;
    }

    public AdWebBridge setScene(int scene) {
        this.scene = scene;
        return this;
    }

    public AdWebBridge setTemplate(JSONObject template) {
        this.template = template;
        return this;
    }

    public AdWebBridge setEventTag(String eventTag) {
        this.eventTag = eventTag;
        return this;
    }

    public AdWebBridge setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
        return this;
    }

    public AdWebBridge setLifecycleListener(WebLifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
        return this;
    }

    public AdWebBridge setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
        return this;
    }

    public AdWebBridge setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return this;
    }

    public AdWebBridge setBridgeListener(BridgeListener bridgeListener) {
        this.bridgeListener = bridgeListener;
        return this;
    }

    public AdWebBridge setJsonResult(JsonResult jsonResult) {
        this.jsonResult = jsonResult;
        return this;
    }

    public void setBridgeEventListener(BridgeEventListener bridgeEventListener) {
        this.bridgeEventListener = bridgeEventListener;
    }

    public void setPageStateListener(PageStateListener pageStateListener) {
        this.pageStateListener = pageStateListener;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public String getLogId() {
        return logExtra;
    }

    public JsBridge getJsBridge() {
        return jsBridge;
    }

    /** Sends an event to the page's script. */
    public void sendEvent(String name, JSONObject params) {
        post("event", name, params);
    }

    /** Sends a message to the page's script. */
    public void sendMessage(String name, JSONObject params) {
        post("message", name, params);
    }

    private void post(String type, String name, JSONObject params) {
        final SSWebView view = webView != null ? webView : container;
        if (destroyed || view == null || view.getWebView() == null) {
            return;
        }
        JSONObject message = new JSONObject();
        try {
            message.put("type", type);
            message.put("name", name);
            message.put("params", params == null ? new JSONObject() : params);
        } catch (JSONException e) {
            return;
        }
        final String script = "javascript:window.adBridge&&adBridge.onNativeMessage(" + message + ");";
        Runnable load = new Runnable() {
            @Override
            public void run() {
                if (view.getWebView() != null) {
                    view.getWebView().loadUrl(script);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            load.run();
        } else {
            view.post(load);
        }
    }

    /** Whether the page's bridge address is the one given (a page calling the native side). */
    public boolean canHandle(Uri uri) {
        return uri != null && !destroyed && uri.getHost() != null;
    }

    /**
     * A call from the page: its host names the method, its "params" query the JSON; the answer,
     * if any, goes back as a message of that name.
     */
    public void handle(Uri uri) throws JSONException {
        String name = uri.getHost();
        String params = uri.getQueryParameter("params");
        JSONObject result = jsBridge.call(name, params == null ? new JSONObject() : new JSONObject(params),
                new JsContext(webView != null && webView.getWebView() != null ? webView.getWebView().getUrl() : null));
        if (result != null) {
            sendMessage(name, result);
        }
    }

    public void setViewable(boolean viewable) {
        this.viewable = viewable;
    }

    public void setPageVisible(boolean pageVisible) {
        this.pageVisible = pageVisible;
    }

    /** The page told the bridge it has rendered. */
    public void setRendered(boolean rendered) {
        this.rendered = rendered;
    }

    public boolean isReady() {
        return rendered;
    }

    public boolean isLoaded() {
        return rendered && !destroyed;
    }

    /** After destroy the page may not navigate. */
    public boolean isBlocked() {
        return destroyed;
    }

    public boolean shouldStop() {
        return destroyed;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        destroyed = true;
        bridgeEventListener = null;
        pageStateListener = null;
    }
}
