package com.ixtavio.acs.st.utils;

import android.content.Context;

import com.ixtavio.acs.st.STManager;

import java.util.Map;

/**
 * Reports the statistics store's own errors as events of the manager.
 */
public class ReportUtil {

    private static volatile Context appContext;

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    public static void report(Map<String, String> map) {
        if (appContext != null && map != null) {
            STManager.getInstance().onEvent(appContext, "error", map);
        }
    }
}
