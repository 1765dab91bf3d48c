package com.qq.e.comm.util;

import android.app.Application;

public final class SystemUtil {
    private SystemUtil() {
    }

    /** Keeps each process's files apart: a sub-process (name:suffix) gets name_suffix. */
    public static String buildNewPathByProcessName(String name) {
        String process = Application.getProcessName();
        int colon = process == null ? -1 : process.indexOf(':');
        return colon < 0 ? name : name + "_" + process.substring(colon + 1);
    }
}
