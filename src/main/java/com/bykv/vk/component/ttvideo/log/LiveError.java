package com.bykv.vk.component.ttvideo.log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * An error of the live player: its code, message and the details behind it.
 */
public class LiveError {
    public int code;
    public String message;
    public Map<String, Object> info;

    @SuppressWarnings("unchecked")
    public LiveError(int code, String message, Map info) {
        this.code = code;
        this.message = message;
        this.info = info != null ? info : new HashMap<String, Object>();
    }

    public JSONObject getInfoJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
            json.put("info", new JSONObject(info));
        } catch (Exception ignored) {
        }
        return json;
    }

    @Override
    public String toString() {
        return code + " " + message + " " + info;
    }
}
