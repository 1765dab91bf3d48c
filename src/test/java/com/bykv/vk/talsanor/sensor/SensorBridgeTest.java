package com.bykv.vk.talsanor.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

/** Every bridge method of a playable page runs through SensorBridge.dispatch to the host. */
@RunWith(RobolectricTestRunner.class)
public class SensorBridgeTest {
    @Test
    public void dispatchReachesHostCallbackAndSensors() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        final List<String> calls = new ArrayList<>();
        final List<JSONObject> events = new ArrayList<>();
        JsCallback callback = new JsCallback() {
            public DeviceInfo getDeviceInfo() { return DeviceInfo.HIGH; }
            public void onRequest(JSONObject data) { calls.add("request"); }
            public void onRelease(JSONObject data) { calls.add("release"); }
            public void onReady() { calls.add("ready"); }
            public void onLoadError(int code, String url) { }
            public void onReceiveData(JSONObject json) { }
            public void onReceiveMessage(JSONObject json) { }
            public void onReportEvent(JSONObject json) { calls.add("report"); }
        };
        JSONObject config = new JSONObject().put("ad_id", "7");
        BridgeHost host = BridgeHost.create(context, null, (name, props) -> events.add(props), callback)
                .setExtraJson(config).setSdkInfo("3.8");
        boolean configSeen = false;
        for (String name : new ArrayList<>(host.getMethodNames())) {
            JSONObject result = host.invokeMethod(name, new JSONObject().put("test_arg", "click"));
            configSeen |= result == config;
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{1f, 2f, 3f}).build());
        }
        assertTrue(configSeen);
        assertTrue(calls.containsAll(List.of("request", "release", "ready", "report")));
        assertTrue(!events.isEmpty());
        assertEquals(1.0, events.get(0).getDouble(events.get(0).keys().next()), 0.001);
    }
}
