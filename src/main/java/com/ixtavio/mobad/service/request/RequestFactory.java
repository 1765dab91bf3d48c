/*
 * Assembles the message objects an ad request carries, reading device, app, screen, location,
 * network and identity values from helper singletons. buildRequest is the main path: it builds SDK
 * identity parameters, screen metrics, a location snapshot and device status, then combines them
 * with config info, system info, a system property and package info into one RequestBody2. The
 * other public builders each produce one smaller message for callers to attach separately. appInfo
 * and deviceInfo are built on first use and then reused, while every other value is read fresh on
 * each call. Network and operator types come from matching a string against decoded constants,
 * with DEFAULT as the fallback.
 */
package com.ixtavio.mobad.service.request;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.env.PackageInfoUtils;
import com.ixtavio.cmn.an.env.SystemInfo;
import com.ixtavio.cmn.location.LocationHelper;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.an.sys.net.ConnectionUtils;
import com.ixtavio.cmn.an.sys.net.NetworkUtils;
import com.ixtavio.cmn.device.DeviceIdHelper;
import com.ixtavio.cmn.stats.StatFacade;
import com.ixtavio.mobad.proto.msg.AdInfo;
import com.ixtavio.mobad.proto.msg.ClientInfo;
import com.ixtavio.mobad.proto.msg.ConfigInfo;
import com.ixtavio.mobad.proto.msg.DeviceInfo;
import com.ixtavio.mobad.proto.msg.DeviceStatus2;
import com.ixtavio.mobad.proto.msg.GeoInfo;
import com.ixtavio.mobad.proto.msg.RegionInfo;
import com.ixtavio.mobad.proto.msg.RequestBody2;
import com.ixtavio.mobad.proto.msg.ScreenInfo;
import com.ixtavio.mobad.proto.msg.SdkParams;
import com.ixtavio.mobad.proto.msg.UserInfo;
import com.ixtavio.mobad.service.identity.OpenIdManager;
import com.ixtavio.mobad.service.info.DeviceInfoManager;

/**
 * 参数构造类
 *
 */
public class RequestFactory {
    /**
     * Filled on the first getAppInfo call and never rebuilt, so later changes to the cached ids
     * are not picked up.
     */
    private static ConfigInfo appInfo;
    /**
     * Filled on the first getDeviceInfo call and never rebuilt afterwards.
     */
    private static DeviceInfo deviceInfo;
    /**
     * Encoded comparison values and a property key, read only through decode in fixed ranges.
     */
    private static short[] encodedChars = {1523, 1512, 1519, 1509, 1513, 1515, 869, 871, 874, 865, 868, 877, 7951,
            7966, 7959, 7966, 7960, 7956, 7958, 374, 360, 359, 360, 6742, 6661, 2141, 2057, 2817, 2900, 3401, 3413,
            3413, 3409, 3343, 3392, 3398, 3396, 3407, 3413};

    // Decodes characters [start, end) of encodedChars with an XOR key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * 生成请求参数
     *
     * @param context ，上下文
     */
    public static final RequestBody2 buildRequest(Context context) {
        // Every identity value is read at call time from OpenIdManager, StatFacade and
        // DeviceIdHelper.
        SdkParams sdkDevice = new SdkParams.Builder()
                .updateMark(OpenIdManager.getInstance().getUpdateMarkOrFetch())
                .deviceInfo(StatFacade.getDeviceInfo(context))
                .appInfo(StatFacade.getAppInfo(context))
                .openId(OpenIdManager.getInstance().getOpenIdOrFetch())
                .thirdId(OpenIdManager.getInstance().getThirdId())
                .firstId(OpenIdManager.getInstance().getFirstId())
                .providerId(OpenIdManager.getInstance().getProviderId())
                .deviceId(DeviceIdHelper.getDeviceId(context))
                .build();
        // Read on each call, so width and height follow the current display state.
        ScreenInfo screenInfo = new ScreenInfo.Builder()
                .density(Float.valueOf(DisplayUtils.getDisplayDensity(context)))
                .height(Integer.valueOf(DisplayUtils.getScreenHeight(context)))
                .width(Integer.valueOf(DisplayUtils.getScreenWidth(context)))
                .build();
        // Expects at least two elements, with latitude at index 0 and longitude at index 1;
        // String.valueOf turns 12.5 into "12.5".
        double[] locationInfo = LocationHelper.getInstance().getCoordinates();
        GeoInfo geoInfo = new GeoInfo.Builder()
                .latitude(String.valueOf(locationInfo[0]))
                .longitude(String.valueOf(locationInfo[1]))
                .timestamp(Long.valueOf(System.currentTimeMillis()))
                .build();
        DeviceStatus2 deviceStatus2 = new DeviceStatus2.Builder()
                .geoInfo(geoInfo)
                .operatorType(getOperatorType(context))
                .networkType(getNetworkType(DeviceInfoManager.getInstance().getDeviceSerial()))
                .rotation(Integer.valueOf(DisplayUtils.getRotationDegrees(context)))
                .connectionState(Integer.valueOf(ConnectionUtils.getConnectionState(context)))
                .build();
        return new RequestBody2.Builder()
                .sdkParams(sdkDevice)
                .configInfo(getAppInfo())
                .screenInfo(screenInfo)
                .deviceStatus(deviceStatus2)
                .systemInfo(SystemInfo.get())
                .propertyValue(getSystemPropertyValue())
                .packageInfo(PackageInfoUtils.get(context))
                .bootMark(OpenIdManager.getInstance().getBootMark())
                .updateMark(OpenIdManager.getInstance().getUpdateMark())
                .debuggable(Boolean.valueOf(Logger.isDebuggable(context)))
                .build();
    }

    // 将标识字符串映射为网络类型
    private static final DeviceStatus2.NetworkType getNetworkType(String serial) {
        // DEFAULT is returned for a null or empty serial and for any value that matches none of
        // the three constants.
        DeviceStatus2.NetworkType result = DeviceStatus2.NetworkType.DEFAULT;
        if (TextUtils.isEmpty(serial)) {
            return result;
        }
        // Matching uses exact, case-sensitive equals, and the first match wins.
        if (serial.equals(decode(6, 12, 776))) {
            result = DeviceStatus2.NetworkType.PRIMARY;
        } else if (serial.equals(decode(12, 19, 8059))) {
            result = DeviceStatus2.NetworkType.SECONDARY;
        } else if (serial.equals(decode(0, 6, 1414))) {
            result = DeviceStatus2.NetworkType.TERTIARY;
        }
        return result;
    }

    /**
     * 生成用户参数
     *
     */
    public static final UserInfo buildSdkInfo() {
        // All four fields are read from DeviceInfoManager on every call, with no caching.
        return new UserInfo.Builder()
                .imeiSupported(Boolean.valueOf(DeviceInfoManager.getInstance().isImeiSupported()))
                .secondaryImei(DeviceInfoManager.getInstance().getSecondaryImei())
                .imei(DeviceInfoManager.getInstance().getImei())
                .sessionTime(Long.valueOf(DeviceInfoManager.getInstance().getSessionTime()))
                .build();
    }

    public static final AdInfo buildAdInfo() {
        return new AdInfo.Builder()
                .oaidSupported(Boolean.valueOf(DeviceInfoManager.getInstance().isOaidSupported()))
                .oaid(DeviceInfoManager.getInstance().getOaid())
                .oaidSign(DeviceInfoManager.getInstance().getOaidSign())
                .build();
    }

    /**
     * 生成区域相关参数
     *
     */
    public static final RegionInfo buildRegionInfo(Context ctx) {
        // Expects getAppVersion to return a non-null value, since its fields are read directly;
        // versionCode is boxed into an Integer.
        DeviceInfoManager.AppVersion appVersion = DeviceInfoManager.getInstance().getAppVersion();
        return new RegionInfo.Builder()
                .versionName(appVersion.versionName)
                .versionCode(Integer.valueOf(appVersion.versionCode))
                .build();
    }

    /**
     * 判断运营商类型
     *
     */
    private static final DeviceStatus2.OperatorType getOperatorType(Context ctx) {
        DeviceStatus2.OperatorType result = DeviceStatus2.OperatorType.DEFAULT;
        // Expects a non-null carrier, because equals is called on it.
        String carrier = NetworkUtils.getCarrier(ctx);
        // Checked in order with exact equals; a carrier that matches none of the four constants
        // stays DEFAULT.
        if (carrier.equals(decode(27, 29, 2867))) {
            result = DeviceStatus2.OperatorType.PRIMARY;
        } else if (carrier.equals(decode(25, 27, 2158))) {
            result = DeviceStatus2.OperatorType.SECONDARY;
        } else if (carrier.equals(decode(23, 25, 6754))) {
            result = DeviceStatus2.OperatorType.TERTIARY;
        } else if (carrier.equals(decode(19, 23, 257))) {
            result = DeviceStatus2.OperatorType.QUATERNARY;
        }
        return result;
    }


    /**
     * 读取系统属性
     *
     */
    public static final String getSystemPropertyValue() {
        // The empty string survives only if getProperty throws; for a property that is not set,
        // System.getProperty returns null, and that null is returned.
        String result = "";
        try {
            result = System.getProperty(decode(29, 39, 3361));
        } catch (Exception e) {
            Logger.warn("", "", e);
        }
        return result;
    }

    /**
     * 获取配置信息
     *
     */
    public static final DeviceInfo getDeviceInfo() {
        // Built once from DeviceInfoManager and StatFacade, then the same object is returned on
        // every later call.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo.Builder()
                    .configVersion(Integer.valueOf(DeviceInfoManager.getInstance().getConfigVersion()))
                    .configName(DeviceInfoManager.getInstance().getConfigName())
                    .configFlag(Integer.valueOf(DeviceInfoManager.getInstance().getConfigFlag()))
                    .sdkVersionCode(StatFacade.getSdkVerCode())
                    .build();
        }
        return deviceInfo;
    }

    /**
     * 获取广告令牌
     *
     */
    public static final ClientInfo buildClientInfo() {
        // Built fresh on each call, so token, id and serial reflect current DeviceInfoManager
        // values.
        return new ClientInfo.Builder()
                .adToken(DeviceInfoManager.getInstance().getAdToken())
                .adId(DeviceInfoManager.getInstance().getAdId())
                .adSerial(DeviceInfoManager.getInstance().getAdSerial())
                .build();
    }

    /**
     * 获取应用信息
     *
     */
    private static final ConfigInfo getAppInfo() {
        // Built once from the cached ids, then the same object is reused by every buildRequest.
        if (appInfo == null) {
            appInfo = new ConfigInfo.Builder()
                    .cachedId(DeviceInfoManager.getInstance().getCachedId())
                    .cachedAndroidId(DeviceInfoManager.getInstance().getCachedAndroidId())
                    .cachedSerial(DeviceInfoManager.getInstance().getCachedSerial())
                    .build();
        }
        return appInfo;
    }

}
