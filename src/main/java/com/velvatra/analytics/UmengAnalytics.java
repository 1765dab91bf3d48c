package com.velvatra.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ralnotor.tm.UmentSDKInterface;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

/**
 * Every callback does nothing unless init finished without throwing.
 */
public class UmengAnalytics implements UmentSDKInterface {

    private static short[] encodedStrings = {17341,17317,17325,17318,17327,17335,17323,17312,17321,17318,17318,17325,17316,27643,27619,27627,27616,27625,27633,27631,27646,27646,27621,27627,27639,31550,31526,31535,31591,586,587,608,587,595,587,593,627,580,585,592,576};
    private Context context;
    boolean initialized = false;

    @Override
    public  void init(Context context) {
        this.context = context;
        // Catching Throwable keeps any setup failure, such as missing manifest meta-data, from
        // crashing the app; the wrapper just stays disabled.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Channel and app key are both read from manifest meta-data entries.
            String umenChannel = appInfo.metaData.getString(decodeString(0,13,17384));
            String UMENG_APPKEY = appInfo.metaData.getString(decodeString(13,25,27566));
            System.out.println(umenChannel + decodeString(25,29,31563)+UMENG_APPKEY);
            UMConfigure.init(context, UMENG_APPKEY, umenChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
            initialized = true;
        } catch (Throwable e) {
            initialized = false;
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        if (initialized) {
            MobclickAgent.onResume(context);
        }
    }

    @Override
    public void onPause() {
        if (initialized) {
            MobclickAgent.onPause(context);
        }
    }

    @Override
    public void onEvent(String eventName) {
        if (initialized) {
            System.out.println(eventName);
            MobclickAgent.onEvent(context, eventName);
        }
    }

    @Override
    public void onEventValue(String eventName) {
        if (initialized) {
            System.out.println(decodeString(29,41,549));
            System.out.println(eventName);
            // The event name is used as both key and value, and the reported count is always 1.
            Map<String,String> map_value = new HashMap<String, String>();
            map_value.put(eventName,eventName);
            MobclickAgent.onEventValue(context,eventName,map_value,1);
        }

    }

    /**
     * XORs each value in encodedStrings[start, end) with key to give one char. For example, range
     * 0 to 13 gives a 13-char string. end must be at least start and within the array.
     */
    private static String decodeString(int start,int end,int key) {
        char chars[] = new char[end-start];
        for(int index=0; index<(end-start); index++) {
            chars[index] = (char)(encodedStrings[start+index] ^ key);
        }
        return new String(chars);
    }
}
