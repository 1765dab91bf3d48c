package com.ixtavio.cmn.func.http.impl.util;

import android.content.Context;

import com.ixtavio.cmn.func.http.api.config.CloudSettings;
import com.ixtavio.cmn.func.http.api.config.SslSettings;
import com.ixtavio.cmn.func.net.http.HttpRequest;

/**
 * Settings the HTTP engine reads when it builds its client: the client settings the host (or a
 * test) installs with setSslSettings, the app's id for the DNS service and the cloud region.
 */
public class ConfigUtils {

    private static volatile SslSettings sslSettings;

    public static void setSslSettings(SslSettings settings) {
        sslSettings = settings;
    }

    public static SslSettings getSslSettings(Context context) {
        return sslSettings;
    }

    public static String getAppId(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String getAppKey(Context context) {
        return "";
    }

    public static CloudSettings.Region getRegion(Context context) {
        return CloudSettings.Region.CN;
    }

    public static HttpRequest processRequest(Context context, HttpRequest request) {
        return request;
    }
}
