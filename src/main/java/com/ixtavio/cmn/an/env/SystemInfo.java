package com.ixtavio.cmn.an.env;

import com.ixtavio.cmn.an.sys.OsInfo;

import org.json.JSONObject;

/**
 * The device's build facts as one JSON text, as ad requests carry them.
 */
public class SystemInfo {

    public static String get() {
        try {
            JSONObject json = new JSONObject();
            json.put("brand", OsInfo.getBrand());
            json.put("model", OsInfo.getModel());
            json.put("osName", OsInfo.getOsName());
            json.put("osVersion", OsInfo.getOsVersion());
            json.put("romVersion", OsInfo.getRomVersion());
            json.put("sdkVersion", OsInfo.getSdkVersion());
            return json.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
