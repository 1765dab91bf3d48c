package com.ixtavio.cmn.an.crypto;

import java.net.URLEncoder;

/**
 * URL-encodes a text as UTF-8; "" for null or on failure.
 */
public class UrlCoder {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
