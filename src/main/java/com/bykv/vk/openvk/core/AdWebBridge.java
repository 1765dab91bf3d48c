package com.bykv.vk.openvk.core;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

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
}
