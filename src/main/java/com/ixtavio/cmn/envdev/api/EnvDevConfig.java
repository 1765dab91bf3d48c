package com.ixtavio.cmn.envdev.api;

import android.content.Context;

/**
 * Developer-environment overrides of server addresses. None is set in this build: null, and the
 * callers use their defaults.
 */
public class EnvDevConfig {

    public static String getSTConfigUrl(Context context) {
        return null;
    }
}
