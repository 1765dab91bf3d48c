package com.ixtavio.acs.st.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the map of an internal error event of the statistics store.
 */
public class ErrorContants {

    public static Map<String, String> errorContantseMap(Context context, String type, String code, String url,
                                                        String stage, long startTime, long endTime, String detail) {
        Map<String, String> map = new HashMap<>();
        map.put("package", context == null ? "" : context.getPackageName());
        map.put("type", type);
        map.put("code", code);
        map.put("url", url);
        map.put("stage", stage);
        map.put("startTime", String.valueOf(startTime));
        map.put("endTime", String.valueOf(endTime));
        map.put("detail", detail);
        return map;
    }
}
