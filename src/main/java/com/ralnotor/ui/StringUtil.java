package com.ralnotor.ui;

import com.ralnotor.RequestPermActivity;

public class StringUtil {
    /** The text between bf and af, after the first bj; null if a marker is missing. */
    public static String getStr(String totalStr, String bj, String bf, String af) {
        return RequestPermActivity.getStr(totalStr, bj, bf, af);
    }
}
