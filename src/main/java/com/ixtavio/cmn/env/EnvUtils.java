package com.ixtavio.cmn.env;

import android.content.Context;

import com.ixtavio.cmn.an.device.util.SystemUtils;

/**
 * An environment value an ad asks for: the system property under key, when it is set and (if a
 * value is given) equals that value; "" otherwise.
 */
public class EnvUtils {

    public static String getEnvValue(Context context, String key, String value) {
        String actual = SystemUtils.getSystemProperty(key);
        if (actual == null || actual.length() == 0) {
            return "";
        }
        return value == null || value.length() == 0 || value.equals(actual) ? actual : "";
    }
}
