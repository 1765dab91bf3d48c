package com.ixtavio.cmn.an.text;

/**
 * Emptiness checks shared by the ad platform.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** Also true for text that holds only white space. */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
