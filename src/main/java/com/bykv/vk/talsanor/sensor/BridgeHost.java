package com.bykv.vk.talsanor.sensor;

import android.content.Context;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Host of a playable page: holds what the page may ask for, runs the page's bridge calls through
 * its SensorBridge and sends events back to the page.
 */
public class BridgeHost {
    private final Context context;
    private final WebView webView;
    private final JsEventListener eventListener;
    private final JsCallback callback;
    private final SensorBridge sensorBridge;
    private final String genTime = String.valueOf(System.currentTimeMillis());
    private final Map<String, String> params = new HashMap<>();
    private String url;
    private String appInfo;
    private String sdkInfo;
    private JSONObject extraJson;
    private boolean visible;
    private boolean active;
    private boolean preloadEnabled = true;

    private BridgeHost(Context context, WebView webView, JsEventListener eventListener, JsCallback callback) {
        this.context = context;
        this.webView = webView;
        this.eventListener = eventListener;
        this.callback = callback;
        this.sensorBridge = new SensorBridge(this);
    }

    public static BridgeHost create(Context context, WebView webView, JsEventListener eventListener, JsCallback callback) {
        return new BridgeHost(context, webView, eventListener, callback);
    }

    public BridgeHost setUrl(String url) {
        this.url = url;
        return this;
    }

    public BridgeHost setAppInfo(String appInfo) {
        this.appInfo = appInfo;
        return this;
    }

    public BridgeHost setSdkInfo(String sdkInfo) {
        this.sdkInfo = sdkInfo;
        return this;
    }

    public BridgeHost setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
        return this;
    }

    public BridgeHost putParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public BridgeHost setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Set<String> getMethodNames() {
        return sensorBridge.getHandlerNames();
    }

    public JSONObject invokeMethod(String name, JSONObject data) {
        return sensorBridge.dispatch(name, data);
    }

    /** Sends an event to the page. */
    public void notifyJs(String event, JSONObject data) {
        if (eventListener != null) {
            eventListener.onEvent(event, data);
        }
    }

    public void destroy() {
        SensorUtils.release(context);
    }

    public Context getContext() {
        return context;
    }

    public JsCallback getCallback() {
        return callback;
    }

    public DeviceInfo getDeviceInfo() {
        return callback != null ? callback.getDeviceInfo() : DeviceInfo.DEFAULT;
    }

    public JSONObject getConfigData() {
        return extraJson;
    }

    public String getGenTime() {
        return genTime;
    }

    public String getSiteId() {
        return url;
    }

    public String getVersion() {
        return sdkInfo;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public Map<String, String> getExtraInfo() {
        return params;
    }

    public boolean isEnableDebug() {
        return false;
    }

    public boolean isEnableEncryption() {
        return false;
    }

    public JSONObject getStateData() throws JSONException {
        return new JSONObject().put("visible", visible).put("active", active);
    }

    public JSONObject getLayoutData() throws JSONException {
        JSONObject layout = new JSONObject();
        if (webView != null) {
            layout.put("width", webView.getWidth()).put("height", webView.getHeight());
        }
        return layout;
    }

    public JSONObject getShareData() throws JSONException {
        return new JSONObject().put("url", url);
    }

    public void onInvalidate() {
        if (webView != null) {
            webView.postInvalidate();
        }
    }

    public void reportEvent(String tag, JSONObject extra) throws JSONException {
        if (callback != null) {
            callback.onReportEvent(new JSONObject().put("tag", tag).put("extra", extra));
        }
    }

    public void onAction(JSONObject data) {
        if (callback != null) {
            callback.onReceiveMessage(data);
        }
    }

    public void onOpen(JSONObject data) {
        if (callback != null) {
            callback.onReceiveMessage(data);
        }
    }

    public void onCustomize(JSONObject data) {
        if (callback != null) {
            callback.onReceiveData(data);
        }
    }

    public void onViewChange(JSONObject data) {
        if (callback != null) {
            callback.onReceiveData(data);
        }
    }

    public void onStart() {
        if (callback != null) {
            callback.onReady();
        }
    }

    public BridgeHost setAppName(String appName) {
        return putParam("app_name", appName);
    }

    public BridgeHost setAppVersion(String appVersion) {
        return putParam("app_version", appVersion);
    }

    public BridgeHost setRenderOption(String renderOption) {
        return putParam("render_option", renderOption);
    }

    public BridgeHost setTemplateOption(String templateOption) {
        return putParam("template_option", templateOption);
    }

    public BridgeHost setTemplateUrl(String templateUrl) {
        return putParam("template_url", templateUrl);
    }

    /** Whether the page may load its resources before it is shown. */
    public BridgeHost setPreloadEnabled(boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
        return this;
    }

    /** The page now shows the given address (reloaded after a turn of the screen). */
    public void setLoadedUrl(String url) {
        this.url = url;
    }

    public void notifyPageFinished(String url) {
        try {
            notifyJs("page_finished", new JSONObject().put("url", url));
        } catch (JSONException ignored) {
        }
    }

    public void notifyError(int code, String description, String url) {
        if (callback != null) {
            callback.onLoadError(code, url);
        }
    }

    /** An HTTP error; only one of the page itself is a load error. */
    public void notifyHttpError(boolean mainFrame, String url, int status) {
        if (mainFrame && callback != null) {
            callback.onLoadError(status, url);
        }
    }

    public void resume() {
        notifyJs("resume", new JSONObject());
    }

    public void pause() {
        notifyJs("pause", new JSONObject());
    }
}
