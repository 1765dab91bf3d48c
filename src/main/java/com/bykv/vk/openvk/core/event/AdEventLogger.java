package com.bykv.vk.openvk.core.event;

import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.core.network.request.RequestBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Logs an ad's own events (tag = where, label = what) as stats events of that ad.
 */
public class AdEventLogger {
    public static void logCustomEvent(AdInfo ad, String tag, String label, JSONObject extra) {
        RequestBuilder builder = RequestBuilder.newBuilder().setEventName(label).setSource(tag);
        if (ad != null) {
            builder.setAdId(ad.getAdId()).setCreativeId(ad.getCreativeId());
        }
        if (extra != null) {
            builder.setExtra(extra.toString());
        }
        builder.send(null);
    }

    public static void logEvent(AdInfo ad, String tag, String label) {
        logCustomEvent(ad, tag, label, null);
    }

    public static void logEvent(AdInfo ad, String tag, String label, String value) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("value", value);
        } catch (JSONException ignored) {
        }
        logCustomEvent(ad, tag, label, extra);
    }

    public static void logPageEvent(AdInfo ad, String tag, String label, JSONObject extra) {
        logCustomEvent(ad, tag, label, extra);
    }

    public static void logShowEvent(AdInfo ad, String tag, Map<String, Object> params) {
        logCustomEvent(ad, tag, "show", params == null ? null : new JSONObject(params));
    }
}
