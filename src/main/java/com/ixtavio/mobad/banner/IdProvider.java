package com.ixtavio.mobad.banner;

import com.ixtavio.cmn.device.DeviceIdHelper;

/**
 * Request ids for loads started without one.
 */
public class IdProvider {

    public static String nextId() {
        return DeviceIdHelper.generateUuid();
    }
}
