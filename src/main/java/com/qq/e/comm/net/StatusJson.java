/*
 * Builds small JSONObjects that describe the SDK plugin, the host app, the network and the device,
 * each under short keys made by decode. Every builder starts from an empty object and uses putOpt,
 * so a null value leaves its key out instead of failing. The app, network and device builders
 * return an empty object for a null status argument. The builders share no state; only
 * buildNetworkJson reaches beyond its argument, taking the app Context from GDTADManager to query
 * system services.
 */
package com.qq.e.comm.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.plugin.PM;
import com.qq.e.comm.managers.status.APPStatus;
import com.qq.e.comm.managers.status.DeviceStatus;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusJson {
    /**
     * Packed key text for decode; each call reads its own slice with its own key.
     */
    private static short[] ENCODED = {5263, 5272, 5271, 5258, 6300, 6298, 8950, 8929, 8942, 8922, 8950, 8945, 7149, 7162,
            7157, 7105, 7165, 7152, 7154, 7793, 7782, 7785, 7773, 7783, 7802, 7731, 6003, 5988, 5995, 5983, 5989, 6008,
            5938, 6221, 6210, 6528, 6545, 6545, 6538, 6532, 6552, 8035, 8050, 8050, 8052, 5709, 5724, 5724, 5698, 6750,
            6722, 9640, 9634, 9221, 9225, 9224, 9224, 9219, 9221, 9234, 9231, 9232, 9231, 9234, 9247, 6664, 6672, 6679,
            6678, 6685, 3036, 3034, 3027, 3027, 3040, 3025, 3038, 3019, 3030, 3017, 3034, 367, 354, 375, 6222, 6220,
            6213, 3087, 3074, 3087, 9142, 9151, 8532, 8543, 3011, 7394, 5465, 5465, 7021, 7036, 7013, 7008, 3847, 3867,
            4408, 4407, 4413, 4395, 4406, 4400, 4413, 7863, 7848, 8387, 8392};

    // XOR-decodes the slice [start, end) of ENCODED with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * pluginManager must not be null; a null SDK version or plugin version just drops that key.
     */
    public static JSONObject buildPluginJson(PM pluginManager) throws JSONException {
        JSONObject pluginJson = new JSONObject();
        String sdkVersion = SDKStatus.getSDKVersion();
        pluginJson.putOpt(decode(0, 4, 5372), sdkVersion);
        Integer pluginVersion = pluginManager.getPluginVersion();
        pluginJson.putOpt(decode(4, 6, 6380), pluginVersion);
        //下面两个字段都固定填1
        Integer pluginEnvMinVersion = 1;
        pluginJson.putOpt(decode(6, 12, 8837), pluginEnvMinVersion);
        Integer pluginEnvMaxVersion = 1;
        pluginJson.putOpt(decode(12, 19, 7070), pluginEnvMaxVersion);
        String registerPluginList = "";
        if (!TextUtils.isEmpty(registerPluginList)) {
            pluginJson.putOpt(decode(19, 26, 7682), "");
        }
        String startPluginList = "";
        if (!TextUtils.isEmpty(startPluginList)) {
            pluginJson.putOpt(decode(26, 33, 5888), "");
        }
        return pluginJson;
    }

    /**
     * Four string fields come from appStatus, and any that is null is left out of the object.
     */
    public static JSONObject buildAppJson(APPStatus appStatus) throws JSONException {
        JSONObject app = new JSONObject();
        if (appStatus != null) {
            //appName
            String appName = appStatus.getAPPName();
            app.putOpt(decode(33, 35, 6188), appName);
            //appId
            String appId = appStatus.getAPPID();
            app.putOpt(decode(35, 41, 6625), appId);
            //appVersion
            String appVersion = appStatus.getAPPVersion();
            app.putOpt(decode(41, 45, 7938), appVersion);
            //appRealName
            String appRealName = appStatus.getAPPRealName();
            app.putOpt(decode(45, 49, 5676), appRealName);
        }
        return app;
    }

    /**
     * Orientation, data net, location and the lac and cell map come from deviceStatus; the network
     * type is read live and added only for a mobile connection.
     */
    public static JSONObject buildNetworkJson(DeviceStatus deviceStatus) throws JSONException {
        JSONObject networkJson = new JSONObject();
        if (deviceStatus != null) {
            //screenOrientation
            String ori = deviceStatus.getScreenOrientation();
            networkJson.putOpt(decode(49, 51, 6701), ori);
            //dataNet
            String cnt = deviceStatus.getDataNet();
            networkJson.putOpt(decode(51, 53, 9676), cnt);
            //networkType
            Context context = GDTADManager.getInstance().getAppContext();
            String nt = null;
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(decode(53, 65, 9318));
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                // On Wi-Fi or with no active network nt stays null, and the network type key is
                // skipped.
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(decode(65, 70, 6776));
                    // The int network type is stored as decimal text, so 5 becomes "5".
                    nt = "" + tm.getNetworkType();
                }
            } catch (Exception ignore) {
                nt = null;
            }
            // Empty or null text is not written, so a failed lookup adds no key.
            if (!StringUtil.isEmpty(nt)) {
                networkJson.putOpt(decode(70, 81, 3007), nt);
            }
            //lat
            String lat = deviceStatus.getLat();
            networkJson.putOpt(decode(81, 84, 259), lat);
            //lng
            String lng = deviceStatus.getLng();
            networkJson.putOpt(decode(84, 87, 6178), lng);
            //lacAndCeilId
            Map<String, String> lacAndCeilId = deviceStatus.getLacAndCeilId();
            // Each map entry becomes a top-level key and can overwrite a key written above if the
            // names match; a null map throws NullPointerException here.
            for (Map.Entry<String, String> en : lacAndCeilId.entrySet()) {
                networkJson.putOpt(en.getKey(), en.getValue());
            }
        }
        return networkJson;
    }

    /**
     * Most values come from deviceStatus; model is read as a field, manufacturer comes from Build,
     * and one entry is a fixed pair of decoded strings.
     */
    public static JSONObject buildDeviceJson(DeviceStatus deviceStatus) throws JSONException {
        JSONObject device = new JSONObject();
        if (deviceStatus != null) {
            //deviceId
            String deviceId = deviceStatus.getDeviceId();
            device.putOpt(decode(87, 90, 3179), deviceId);
            //model
            String model = deviceStatus.model;
            device.putOpt(decode(90, 92, 9179), model);
            //language
            String language = deviceStatus.getLanguage();
            device.putOpt(decode(92, 94, 8504), language);
            //deviceWidth
            Integer deviceWidth = deviceStatus.getDeviceWidth();
            device.putOpt(decode(94, 95, 2996), deviceWidth);
            //deviceHeight
            Integer deviceHeight = deviceStatus.getDeviceHeight();
            device.putOpt(decode(95, 96, 7306), deviceHeight);
            //deviceDensity
            Integer deviceDensity = deviceStatus.getDeviceDensity();
            device.putOpt(decode(96, 98, 5437), deviceDensity);
            //version
            Integer sdkVersion = deviceStatus.getVersion();
            device.putOpt(decode(98, 102, 6924), sdkVersion);
            // Both key and value are constants, so this entry is identical on every device.
            device.putOpt(decode(102, 104, 3944), decode(104, 111, 4441));
            //operator
            String operator = deviceStatus.getOperator();
            device.putOpt(decode(111, 113, 7896), operator);
            //manufacturer
            String manufacturer = Build.MANUFACTURER;
            device.putOpt(decode(113, 115, 8366), manufacturer);
        }
        return device;
    }

}
