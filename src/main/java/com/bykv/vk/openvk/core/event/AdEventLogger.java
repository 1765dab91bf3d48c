package com.bykv.vk.openvk.core.event;

import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.core.network.request.RequestBuilder;

import org.json.JSONObject;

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
}
