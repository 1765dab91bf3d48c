package com.bykv.vk.openvk.core.network.request;

import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.report.callback.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills one stats event field by field; unset fields are left out of the uploaded JSON.
 */
public class RequestBuilder implements EventRequest {
    private final JSONObject fields = new JSONObject();

    public static RequestBuilder newBuilder() {
        return new RequestBuilder();
    }

    private RequestBuilder put(String key, Object value) {
        try {
            fields.put(key, value);
        } catch (JSONException e) {
            // a non-finite number: the field stays out
        }
        return this;
    }

    public RequestBuilder setEventName(String eventName) {
        return put("event", eventName);
    }

    public RequestBuilder setEventType(int eventType) {
        return put("event_type", eventType);
    }

    public RequestBuilder setType(int type) {
        return put("type", type);
    }

    public RequestBuilder setValue(String value) {
        return put("value", value);
    }

    public RequestBuilder setTimestamp(long timestamp) {
        return put("timestamp", timestamp);
    }

    public RequestBuilder setDuration(String duration) {
        return put("duration", duration);
    }

    public RequestBuilder setBody(String body) {
        return put("body", body);
    }

    public RequestBuilder setExtra(String extra) {
        return put("extra", extra);
    }

    public RequestBuilder setMeta(String meta) {
        return put("meta", meta);
    }

    public RequestBuilder setCreativeId(String creativeId) {
        return put("creative_id", creativeId);
    }

    public RequestBuilder setUrl(String url) {
        return put("url", url);
    }

    public RequestBuilder setPosition(int position) {
        return put("position", position);
    }

    public RequestBuilder setSource(String source) {
        return put("source", source);
    }

    public RequestBuilder setId(String id) {
        return put("id", id);
    }

    public RequestBuilder setTag(String tag) {
        return put("tag", tag);
    }

    public RequestBuilder setLabel(String label) {
        return put("label", label);
    }

    public RequestBuilder setAdId(String adId) {
        return put("ad_id", adId);
    }

    /** Lets the callback add its fields, then queues the event for the next batch. */
    public void send(final JsonCallback callback) {
        AppContextHolder.getEventQueue().enqueue(() -> {
            if (callback != null) {
                callback.buildJson(fields);
            }
            return this;
        });
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return new JSONObject(fields.toString());
    }
}
