package com.ixtavio.acs.st.utils;

import com.ixtavio.cmn.an.log.Logger;

/**
 * The statistics store's log; see Logger.
 */
public class LogUtil {

    public static void error(String tag, String msg, Throwable tr) {
        Logger.error(tag, msg, tr);
    }
}
