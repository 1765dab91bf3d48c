package com.ixtavio.cmn.device;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a report's parameter text for the statistics event: Base64 of its UTF-8 bytes.
 */
public class IdProvider {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
