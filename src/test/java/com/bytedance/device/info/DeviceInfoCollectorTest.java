package com.bytedance.device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import com.bykv.vk.openvk.TTAppContextHolder;
import com.bykv.vk.openvk.core.DeviceIdUtils;
import com.bykv.vk.openvk.core.SdkConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The device info the SDK sends (field names are hidden, so fields are found by value). */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCollectorTest {
    @After
    public void tearDown() {
        SdkConfig.setParamsCallback(null);
    }

    private static String keyOf(JSONObject json, Object value) {
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (value.equals(json.opt(key))) {
                return key;
            }
        }
        return null;
    }

    @Test
    public void collectsDeviceAndHostParams() {
        Context context = RuntimeEnvironment.getApplication();
        TTAppContextHolder.setContext(context);
        final Map<String, Object> params = new HashMap<>();
        params.put("channel", "beta");
        params.put("", "dropped");
        SdkConfig.setParamsCallback(() -> params);

        JSONObject json = DeviceInfoCollector.collect(context).getJson();

        assertTrue(keyOf(json, DeviceIdUtils.getDeviceId(context)) != null);
        assertTrue(keyOf(json, Build.MODEL) != null);
        assertTrue(keyOf(json, Build.VERSION.SDK_INT) != null);
        JSONObject host = null;
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            Object value = json.opt(keys.next());
            if (value instanceof JSONObject && ((JSONObject) value).has("channel")) {
                host = (JSONObject) value;
            }
        }
        assertEquals("beta", host.optString("channel"));
        assertEquals(1, host.length());
    }

    @Test
    public void extrasFillOnlyMissingFields() {
        Context context = RuntimeEnvironment.getApplication();
        DeviceInfoCollector collector = DeviceInfoCollector.collect(context);
        String modelKey = keyOf(collector.getJson(), Build.MODEL);
        Map<String, Object> extras = new HashMap<>();
        extras.put(modelKey, "other");
        extras.put("host_note", "north");

        JSONObject merged = collector.mergeExtras(extras);

        assertEquals(Build.MODEL, merged.optString(modelKey));
        assertEquals("north", merged.optString("host_note"));
    }
}
