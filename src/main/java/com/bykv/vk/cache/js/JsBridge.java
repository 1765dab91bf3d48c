package com.bykv.vk.cache.js;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The native methods a page may call, by name.
 */
public class JsBridge {
    private final Map<String, JsFunction<JSONObject, JSONObject>> methods = new ConcurrentHashMap<>();

    public void registerMethod(String name, JsFunction<JSONObject, JSONObject> function) {
        function.setName(name);
        methods.put(name, function);
    }

    /** Runs the named method; null when there is none or it fails. */
    public JSONObject call(String name, JSONObject params, JsContext context) {
        JsFunction<JSONObject, JSONObject> function = methods.get(name);
        if (function == null) {
            return null;
        }
        try {
            return function.invoke(params, context);
        } catch (Exception e) {
            return null;
        }
    }
}
