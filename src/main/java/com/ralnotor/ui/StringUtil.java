package com.ralnotor.ui;

import com.ralnotor.RequestPermActivity;

public class StringUtil {
    /** The text between before and after, after the first anchor; null if a marker is missing. */
    public static String getStr(String totalStr, String anchor, String before, String after) {
        return RequestPermActivity.getStr(totalStr, anchor, before, after);
    }
}
