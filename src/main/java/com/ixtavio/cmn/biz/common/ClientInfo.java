package com.ixtavio.cmn.biz.common;

import android.content.Context;

import com.ixtavio.cmn.an.device.DeviceInfoUtils;
import com.ixtavio.cmn.an.info.AppInfoUtils;
import com.ixtavio.cmn.an.sys.net.NetworkUtils;
import com.ixtavio.cmn.sdk.SdkInfo;

import org.json.JSONObject;

/**
 * The client description the SDK sends in a header of its requests: device, OS, app, SDK version
 * and network, as one JSON text ("" without a context).
 */
public class ClientInfo {

    public static String getHeaderValue(Context context) {
        if (context == null) {
            return "";
        }
        try {
            JSONObject json = DeviceInfoUtils.getOsInfo();
            json.put("package", context.getPackageName());
            json.put("appVersion", AppInfoUtils.getVersionName(context));
            json.put("sdkVersion", SdkInfo.getVersion());
            json.put("network", NetworkUtils.getNetworkTypeName(context));
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String get(Context context) {
        return getHeaderValue(context);
    }

    public static String getValue(Context context) {
        return getHeaderValue(context);
    }
}
