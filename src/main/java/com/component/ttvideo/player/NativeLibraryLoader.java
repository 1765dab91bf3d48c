/*
 * Loads the native player libraries, choosing at runtime between loading one library file by
 * absolute path and loading libraries by name. loadLibraries reads PlayerConfig flag 3: when it is
 * on, loadNative asks PlayerConfig for a file path and loads it directly, retrying by name through
 * loadWith if that fails; when it is off, loadWith loads one library by name. loadWith uses
 * primaryLoader when set, else defaultLoader, and caches success in the static loaded flag. The
 * static loaded, failed and lastError fields are shared by these paths, and loadLibraries is
 * synchronized on the class.
 */
package com.component.ttvideo.player;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NativeLibraryLoader {

    private static short[] decodeTable = new short[]{
            1260, 1260, 1269, 1256, 1268, 1273, 1249, 1277, 1258, 1223, 1268, 1265, 1260, 1277,
            8040, 8040, 8049, 8044, 8048, 8061, 8037, 8057, 8046, 8003, 8048, 8053, 8040, 8057, 380, 383, 369, 372, 304,
            372, 373, 374, 369, 357, 380, 356, 304, 380, 377, 370, 354, 369, 354, 361, 304, 373, 354, 354, 383, 354,
            318, 4455, 4450, 4457, 7779, 7742, 7714, 5674, 5673, 5671, 5666, 5734, 5674, 5679, 5668, 5684, 5671, 5684,
            5695, 5734, 5686, 5671, 5682, 5678, 5734, 5755, 5734, 4443, 4440, 4438, 4435, 4375, 4423, 4438, 4419, 4447,
            4375, 4443, 4446, 4437, 4421, 4438, 4421, 4430, 4375, 4434, 4421, 4421, 4440, 4421, 4377, 1871, 1868, 1858,
            1863, 1795, 1871, 1866, 1857, 1795, 1861, 1858, 1866, 1871, 1862, 1863, 1795, 1869, 1858, 1870, 1862, 1795,
            1822, 1795
    };
    /**
     * XOR-decodes the table entries from (inclusive) to to (exclusive) with key into a string.
     */
    private static String decode(int from, int to, int key) {
        char[] buf = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            buf[i] = (char)(decodeTable[from + i]^key);
        }
        return new String(buf);
    }
    private static LibraryLoader fallbackLoader;
    private static final String TAG = NativeLibraryLoader.class.getSimpleName();
    private static LibraryLoader primaryLoader;
    private static LibraryLoader defaultLoader = new SystemLibraryLoader();
    private static boolean loaded = false;

    private static boolean failed = false;

    private static String lastError = null;

    private static int loadAttempts = 0;

    /**
     * Records failure in the static failed flag and puts the throwable's text in lastError, so
     * callers inspect those fields rather than catching anything from this method.
     */
    public static final synchronized void  loadLibraries() {
        try {
            if (loadAttempts == 0) {
                int timeout = PlayerConfig.getInt(13, 0);
                // Integer division by 1000: with the static default of 1 for key 13, this gives 0,
                // so the computation runs again on the next call.
                loadAttempts = timeout / 1000;
            }
            int attempts = loadAttempts;
            if (PlayerConfig.getBool(3, false)) {
                String media = decode(0, 14, 1176);
                if (!loadNative(media)) {
                    failed = true;
                }
            } else {
                List<String> libraries = new ArrayList<String>();
                String player = decode(14, 28, 7964);
                libraries.add(player);
                // The local shadows the static loaded field and holds the negation of loadWith's
                // result, so failed ends up true exactly when the load reports failure.
                boolean loaded = !loadWith(libraries, false);
                failed = loaded;
            }
        }
        catch (Throwable t) {
            failed = true;
            t.printStackTrace();
            lastError = decode(28,55,272) + t.toString();
        }
    }

    private static boolean loadWith(List<String> libs, boolean force) {
        boolean result = loaded;
        // Without force, an earlier success short-circuits and nothing is reloaded. Both operands
        // are booleans, so the non-short-circuit & gives the same result as &&.
        if (!force & result) {
            return result;
        }
        if(primaryLoader != null) {
            try {
                // If the primary loader throws, loaded keeps its previous value and only the
                // message is recorded.
                loaded = primaryLoader.loadLibraries(libs);
            }
            catch (Throwable e) {
                lastError = e.getMessage();
            }
        } else {
            loaded = defaultLoader.loadLibraries(libs);
        }
        return loaded;
    }

    public static String getLastError() {
        return lastError;
    }

    @SuppressLint("UnsafeDynamicallyLoadedCode")
    private static boolean loadNative(String media) {
        String path = null;
        // The library file name is a fixed prefix, then the requested name, then a fixed suffix.
        // setSoName makes PlayerConfig.getSoDirectory append it to the resolved directory.
        String libName = decode(55,58,4363) + media + decode(58,61,7757);
        try {
            PlayerConfig.setSoName(libName);
            PlayerConfig.reset();
            path = PlayerConfig.getSoDirectory();
            // A path to a file that does not exist is dropped, so the name-based retry below runs.
            if (path != null) {
                File tmp = new File(path);
                if(!tmp.exists()) {
                    path = null;
                }
            }
            if (path != null) {
                if (fallbackLoader != null) {
                    List<String> libs = new ArrayList<String>();
                    libs.add(path);
                    Log.d(TAG, decode(61,81,5702) + path);
                    fallbackLoader.loadLibraries(libs);
                } else {
                    // System.load needs an absolute file path. A load error is caught below and
                    // also routes to the retry.
                    System.load(path);
                }
            }
        } catch(Throwable t) {
            t.printStackTrace();
            lastError = decode(81,105,4407) + t.toString();
            path = null;
        }
        // Reached when there is no directory, the file is missing, or the path load threw. force
        // bypasses an earlier loaded flag, and a failed or thrown load makes this return false.
        if(path == null) {
            try {
                List<String> libraries = new ArrayList<String>();
                libraries.add(media);
                if (!loadWith(libraries, true)) {
                    Log.e(TAG, decode(105,128,1827) + media);
                    return false;
                }
            }catch (Throwable e2) {
                Log.e(TAG, decode(105,128,1827) + media);
                return false;
            }
            // Clears the error recorded by the failed path load, since the retry succeeded.
            lastError = null;
        }
        return true;
    }

    /**
     * Runs the same per-name loop as the deprecated loader, but also logs each successful load and
     * writes failures to this outer class's lastError.
     */
    private static class SystemLibraryLoader implements LibraryLoader{
        private static String decode(int from, int to, int key) {
            char[] buf = new char[to - from];
            for (int i = 0; i < to - from; i++) {
                buf[i] = (char)(decodeTable[from + i]^key);
            }
            return new String(buf);
        }
        private static short[] decodeTable = new short[]{
                6689, 6690, 6700, 6697, 6765, 6919, 6979, 6984, 6985, 6978, 7597, 7598, 7584, 7589,
                7649, 7597, 7592, 7587, 7649, 7591, 7584, 7592, 7597, 7588, 7589, 7649, 7676, 7649, 1250, 1195, 1212,
                1212, 1185, 1212, 1268
        };

        @Override
        public boolean loadLibraries(List<String> libs) {
            Iterator<String> it = libs.iterator();
            while (it.hasNext()) {
                String legacyLibName = it.next();
                try {
                    System.loadLibrary(legacyLibName);
                    Log.d(TAG, decode(0, 5,6733) + legacyLibName + decode(5, 10,6951));
                }
                catch (Throwable e) {
                    lastError = e.getMessage();
                    Log.d(TAG, decode(10, 28,7617) + legacyLibName + decode(28, 35,1230) + lastError);
                    return false;
                }
            }
            return true;
        }
    }
}
