package com.oplus.instant.router.app;

import android.util.Base64;

/**
 * Base64 text codec for names the router keeps in encoded form.
 */
public class StringCodec {

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(), Base64.NO_WRAP);
    }

    public static String decode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return new String(Base64.decode(value, Base64.NO_WRAP));
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
