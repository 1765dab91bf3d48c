package com.ixtavio.cmn.an.sys;

import android.content.Context;
import android.webkit.WebSettings;

import com.ixtavio.cmn.func.http.impl.util.UserAgentUtils;

/**
 * The device's browser user agent; the HTTP default when the web view can't be asked.
 */
public class UserAgentHelper {

    public static String getUserAgent(Context context) {
        try {
            String agent = WebSettings.getDefaultUserAgent(context);
            if (agent != null && agent.length() > 0) {
                return agent;
            }
        } catch (Throwable e) {
            // no web view
        }
        return UserAgentUtils.getUserAgent();
    }
}
