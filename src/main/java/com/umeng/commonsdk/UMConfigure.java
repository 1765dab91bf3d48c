package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * Public entry of the analytics engine (app.metrics): holds the app key and channel and starts the
 * engine once.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static final int DEVICE_TYPE_BOX = 2;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        if (context == null) {
            return;
        }
        AnalyticsConfig.setAppkey(appkey);
        AnalyticsConfig.setChannel(channel);
        AnalyticsConfig.setSecretKey(pushSecret);
        MobclickAgent.start(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}
