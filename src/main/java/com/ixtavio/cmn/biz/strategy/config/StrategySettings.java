package com.ixtavio.cmn.biz.strategy.config;

import android.content.Context;

/**
 * Build settings of the strategy config. This build enables no open-id config and carries no
 * default server address (the maker's is not part of it), so without a dev URL no request is made.
 */
public class StrategySettings {

    private static final boolean ENABLED = false;

    private static final String DEFAULT_CONFIG_URL = "";

    public static boolean isEnabled() {
        return ENABLED;
    }

    public static String getDefaultConfigUrl(Context context) {
        return DEFAULT_CONFIG_URL;
    }
}
