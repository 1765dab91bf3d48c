package com.ixtavio.cmn.an.device;

import android.content.Context;

import com.ixtavio.cmn.an.ids.AndroidIdUtils;
import com.ixtavio.cmn.an.sys.OsInfo;
import com.ixtavio.cmn.an.sys.net.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device description the statistics carry: brand, model, OS, SDK level, Android id and
 * network, as JSON text ("" without a context).
 */
public class DeviceInfoUtils {

    /** The OS part that the device and client descriptions start with. */
    public static JSONObject getOsInfo() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("brand", OsInfo.getBrand());
        json.put("model", OsInfo.getModel());
        json.put("osVersion", OsInfo.getOsVersion());
        json.put("romVersion", OsInfo.getRomVersion());
        json.put("sdkInt", OsInfo.getSdkVersion());
        return json;
    }

    public static String getDeviceInfo(Context context) {
        if (context == null) {
            return "";
        }
        try {
            JSONObject json = getOsInfo();
            json.put("androidId", AndroidIdUtils.getAndroidId());
            json.put("network", NetworkUtils.getNetworkTypeName(context));
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
