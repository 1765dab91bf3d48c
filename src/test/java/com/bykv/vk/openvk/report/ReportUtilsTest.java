package com.bykv.vk.openvk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.bykv.vk.openvk.TTCustomController;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.core.DeviceIdUtils;
import com.bytedance.b.a.h_2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ReportUtils' request parameters and the crash reports ReportUtils.initReport registers.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportUtilsTest {
    private Context init(boolean location) {
        Context context = RuntimeEnvironment.getApplication();
        TTVfSdk.init(context, new TTVfConfig.Builder().appId("5001").appName("demo")
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        return location;
                    }
                }).build(), null);
        return context;
    }

    @Test
    public void requestParametersCarryTheDeviceIds() throws Exception {
        Context context = init(false);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        JSONObject json = new JSONObject();
        ReportUtils.putDeviceIds(context, json);
        List<Object> values = new ArrayList<>();
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            values.add(json.get(keys.next()));
        }
        assertEquals(2, values.size());
        assertTrue(values.contains("a1b2c3"));
        assertTrue(values.contains(DeviceIdUtils.getLocalId()));

        // without a location the backup writes an empty object, the plain form writes nothing
        JSONObject location = new JSONObject();
        ReportUtils.putLocation(location);
        assertEquals(0, location.length());
        ReportUtils.putLocationBackup(location);
        assertEquals(1, location.length());
        assertEquals(0, location.getJSONObject(location.keys().next()).length());
    }

    @Test
    public void onlyCrashesThroughTheSdkAreReported() {
        Context context = init(false);
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> passedOn.add(throwable));
        ReportUtils.initReport(context);
        int before = h_2.reports().size();

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        RuntimeException foreign = new RuntimeException("elsewhere");
        foreign.setStackTrace(new StackTraceElement[]{new StackTraceElement("org.other.Game", "run", "Game.java", 1)});
        handler.uncaughtException(Thread.currentThread(), foreign);
        assertEquals(before, h_2.reports().size());

        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("in the SDK"));
        assertEquals(before + 1, h_2.reports().size());
        assertEquals(2, passedOn.size());

        Map<String, Object> report = h_2.reports().get(before);
        @SuppressWarnings("unchecked")
        Map<String, Object> header = (Map<String, Object>) report.get("header");
        assertTrue(header.containsValue("5001"));
        assertTrue(header.containsValue("demo"));
        assertNotNull(report.get("device_id"));
        assertFalse(((Map<?, ?>) report.get("common")).isEmpty());
    }
}
