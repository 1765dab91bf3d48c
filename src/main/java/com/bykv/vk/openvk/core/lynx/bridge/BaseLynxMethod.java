package com.bykv.vk.openvk.core.lynx.bridge;

import android.os.Handler;
import android.os.Looper;

import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.openvk.core.AdWebBridge;
import com.lynx.react.bridge.Callback;
import com.lynx.react.bridge.ReadableMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Lynx method served by the ad page's bridge: the arguments arrive as JSON, on the main thread when
 * the method asks for it; a failure is logged and not passed to the page.
 */
public abstract class BaseLynxMethod implements LynxBridgeMethod {
    protected final AdWebBridge webBridge;

    public BaseLynxMethod(AdWebBridge webBridge) {
        this.webBridge = webBridge;
    }

    public abstract void handle(JSONObject params, Callback callback) throws Throwable;

    public boolean runsOnMainThread() {
        return false;
    }

    /** The reply to the page: the code and, if any, the data. */
    protected JSONObject buildResult(int code, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            if (data != null) {
                result.put("data", data);
            }
        } catch (JSONException ignored) {
        }
        return result;
    }

    @Override
    public void handle(ReadableMap map, final Callback callback) {
        final JSONObject params = map == null ? new JSONObject() : new JSONObject(map.toHashMap());
        Runnable run = () -> {
            try {
                handle(params, callback);
            } catch (Throwable t) {
                LogUtils.logErrorWithThrowable(getClass().getSimpleName(), getMethodName(), t);
            }
        };
        if (runsOnMainThread() && Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(run);
        } else {
            run.run();
        }
    }

    @Override
    public void call(Object map, Object callback) {
        handle((ReadableMap) map, (Callback) callback);
    }
}
