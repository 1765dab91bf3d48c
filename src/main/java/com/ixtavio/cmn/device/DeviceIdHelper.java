package com.ixtavio.cmn.device;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.device.util.SystemUtils;
import com.ixtavio.cmn.an.log.Logger;

import java.util.UUID;

/**
 * Resolves a device identifier by reading up to four system properties in a fixed order, and keeps
 * the first non-empty value in a static cache for the rest of the process. Property names are
 * XOR-decoded from slices of the class's char table at call time. getDeviceId is the only method
 * that runs the chain; generateUuid is separate and returns a fresh random value on every call.
 */
public class DeviceIdHelper {

    private static short[] encodedChars = {7731, 7729, 7712, 7703, 7718, 7725, 7716, 7712, 7702, 7725, 7711, 7729,
            7725, 4531, 4537, 4531, 4590, 4531, 4517, 4530, 4521, 4513, 4524, 4526, 4533, 4525, 4514, 4517, 4530, 6928,
            6923, 6926, 6988, 6929, 6919, 6928, 6923, 6915, 6926, 6924, 6935, 6927, 6912, 6919, 6928, 9401, 9389, 9395,
            9456, 9389, 9403, 9388, 9399, 9407, 9394, 217, 202, 193, 203, 192, 221, 129, 200, 220, 194, 129, 220, 202,
            221, 198, 206, 195};

    // XORs the encoded chars in [offset, count) with the key.
    private static String decode(int offset, final int count, final int key) {

        final char[] charBuf = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            charBuf[i] = (char) (DeviceIdHelper.encodedChars[offset + i] ^ key);
        }
        return new String(charBuf);
    }

    public static final String generateUuid() {
        UUID uniqueKey = UUID.randomUUID();
        return uniqueKey.toString();
    }

    private static String storageKey = decode(0, 13, 7764);

    // Tries each source in turn and caches the first non-empty id.
    public static final String getDeviceId(Context ctx) {
        // A cached hit skips all property reads; empty or failed results are never cached, so
        // later calls retry the whole chain.
        if (!TextUtils.isEmpty(cachedId)) {
            return cachedId;
        }
        try {
            String deviceId = readPrimaryId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = readSecondaryId();
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = readFallbackId();
            }
            // When all four properties are empty, the method returns an empty string rather than
            // null and leaves the cache unset.
            if (TextUtils.isEmpty(deviceId)) {
                return "";
            }
            cachedId = deviceId;
            return deviceId;
        } catch (Exception e) {
            Logger.debug("", "", e);
        }
        return "";
    }

    private static final String readFallbackId() {
        // Two properties are tried in order, and the second is read only when the first is empty
        // or null.
        String deviceId = SystemUtils.getSystemProperty(decode(13, 29, 4544));
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SystemUtils.getSystemProperty(decode(29, 45, 7010));
        }
        return deviceId;
    }

    private static final String readPrimaryId() {
        return SystemUtils.getSystemProperty(decode(45, 55, 9438));
    }

    private static final String readSecondaryId() {
        return SystemUtils.getSystemProperty(decode(55, 72, 175));
    }

    /**
     * Written only by getDeviceId after a non-empty read; because it is static, every caller in
     * the process shares it.
     */
    private static String cachedId;
}
