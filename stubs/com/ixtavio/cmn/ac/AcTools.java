/*
 * Stand-in for the native boot-mark library (a .so that reads device boot and update marks).
 * No native library is loaded here, so the library counts as unavailable and gives no marks.
 */
package com.ixtavio.cmn.ac;

public final class AcTools {
    private AcTools() {
    }

    public static boolean isSoEnabled() {
        return false;
    }

    public static String getBootMark() {
        return "";
    }

    public static String getUpdateMark() {
        return "";
    }
}
