package com.ixtavio.cmn.an.device;

import android.content.Context;

import com.ixtavio.cmn.deviceinfo.ClientIdHelper;

/**
 * The device's client id (read by the id SDK; none from API 29 on), see ClientIdHelper.
 */
public class DeviceIdTool {

    public static String getImei(Context context) {
        return ClientIdHelper.getClientId(context);
    }
}
