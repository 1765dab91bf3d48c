/*
 * Loads JNI libraries by name through a nested loader and keeps the message of the most recent
 * failure in a static field that getLastError exposes. The nested loader calls System.loadLibrary
 * on each name in list order and stops at the first failure.
 */
package com.component.ttvideo.player;

import android.util.Log;

import java.util.Iterator;
import java.util.List;

/**
 * JNI library loader using {@link System#loadLibrary(String)}.
 */
@Deprecated
public class LegacyNativeLoader {

    private static final String TAG = LegacyNativeLoader.class.getSimpleName();
    private static LibraryLoader defaultLoader = new LegacySystemLoader();
    private static boolean loaded = false;

    private static boolean failed = false;

    private static String lastError = null;

    private static int loadAttempts = 0;

    public static String getLastError() {
        return lastError;
    }

    private static class LegacySystemLoader implements LibraryLoader {
        /**
         * Builds a string by XOR-ing each table entry in the range from (inclusive) to to
         * (exclusive) with key.
         */
        private static String decode(int from, int to, int key) {
            char[] buf = new char[to - from];
            for (int i = 0; i < to - from; i++) {
                buf[i] = (char)(decodeTable[from + i]^key);
            }
            return new String(buf);
        }
        private static short[] decodeTable = new short[]{
                3380, 3383, 3385, 3388, 3448, 3380, 3377, 3386, 3448, 3390, 3385, 3377, 3380, 3389,
                3388, 3448, 3429, 3448
            };
        @Override
        public boolean loadLibraries(List<String> libs) {
            // An empty list returns true; libraries loaded before a failure stay loaded.
            Iterator<String> it = libs.iterator();
            while (it.hasNext()) {
                String historyLibName = it.next();
                try {
                    System.loadLibrary(historyLibName);
                }
                catch (Throwable e) {
                    // Any Throwable, including UnsatisfiedLinkError, is caught here; its message
                    // replaces the outer class's lastError.
                    lastError = e.getMessage();
                    Log.d(TAG, decode(0, 18,3416) + lastError);
                    return false;
                }
            }
            return true;
        }
    }
}
