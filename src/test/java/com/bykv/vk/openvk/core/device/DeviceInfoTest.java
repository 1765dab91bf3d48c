package com.bykv.vk.openvk.core.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.bykv.vk.openvk.TTAppContextHolder;
import com.bykv.vk.openvk.TTCustomController;
import com.bykv.vk.openvk.core.DeviceIdUtils;
import com.bykv.vk.openvk.core.MainThreadHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The request's device fields carry the SDK's device id, and the Android id only while the host allows phone state. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @After
    public void tearDown() {
        MainThreadHandler.controller = null;
    }

    private static boolean hasValue(org.json.JSONObject json, Object value) {
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            if (value.equals(json.opt(keys.next()))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void androidIdFollowsThePhoneStateSwitch() {
        Application app = RuntimeEnvironment.getApplication();
        TTAppContextHolder.setContext(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");

        org.json.JSONObject allowed = DeviceInfo.getDeviceInfo(app);
        assertTrue(hasValue(allowed, DeviceIdUtils.getDeviceId(app)));
        assertTrue(hasValue(allowed, "a1b2c3"));

        MainThreadHandler.controller = new TTCustomController() {
            @Override
            public boolean isCanUsePhoneState() {
                return false;
            }
        };
        org.json.JSONObject refused = DeviceInfo.getDeviceInfo(app);
        assertTrue(hasValue(refused, DeviceIdUtils.getDeviceId(app)));
        assertFalse(hasValue(refused, "a1b2c3"));
    }
}
