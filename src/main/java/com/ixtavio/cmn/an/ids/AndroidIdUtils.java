package com.ixtavio.cmn.an.ids;

import android.content.Context;
import android.provider.Settings;

import com.ixtavio.cmn.an.context.global.ContextInjector;

/**
 * The device's Android id, read with the injected application context; "" when not available.
 */
public class AndroidIdUtils {

    public static String getAndroidId() {
        Context context = ContextInjector.get();
        if (context == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }
}
