package com.bykv.vk.openvk.core.lynx.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bykv.vk.openvk.core.AdWebBridge;
import com.lynx.react.bridge.Callback;
import com.lynx.react.bridge.ReadableMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The page's Lynx calls reach the ad bridge and answer through their callback. */
@RunWith(RobolectricTestRunner.class)
public class LynxMethodsTest {
    @Test
    public void hostMethodsChangeAndReportBridgeState() throws Exception {
        AdWebBridge bridge = new AdWebBridge(Robolectric.buildActivity(Activity.class).setup().get());
        final List<JSONObject> replies = new ArrayList<>();
        Callback callback = args -> replies.add((JSONObject) args[0]);
        new ApplyHostConfigMethod(bridge).call(new ReadableMap(Map.of("theme", "dark")), callback);
        new UpdateHostConfigMethod(bridge).call(new ReadableMap(Map.of("size", 2)), callback);
        new StartHostMethod(bridge).call(new ReadableMap(Map.of()), callback);
        new QueryHostMethod(bridge).call(new ReadableMap(Map.of()), callback);
        new CollectHostInfoMethod(bridge).call(new ReadableMap(Map.of()), callback);
        new ResetHostMethod(bridge).call(new ReadableMap(Map.of()), callback);
        new QueryHostMethod(bridge).call(new ReadableMap(Map.of()), callback);

        assertEquals(3, replies.size());
        JSONObject first = replies.get(0).getJSONObject("data");
        assertEquals("dark", first.getJSONObject("config").getString("theme"));
        assertEquals(2, first.getJSONObject("config").getInt("size"));
        assertTrue(first.getBoolean("started"));
        assertEquals(Activity.class.getName(), replies.get(1).getJSONObject("data").getString("activity"));
        JSONObject afterReset = replies.get(2).getJSONObject("data");
        assertEquals(0, afterReset.getJSONObject("config").length());
        assertFalse(afterReset.getBoolean("started"));
    }
}
