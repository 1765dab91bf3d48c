/*
 * Returns the device's active NetworkInfo from the ConnectivityManager system service, or null
 * when any Throwable occurs, such as a null context.
 */
package com.bykv.vk.component.ttvideo.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static short[] KEYS = {};

    private static String decryptString(int start, int end, int key){
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (KEYS[start + index] ^ key);
        }
        return new String(chars);
    }
    public static NetworkInfo getNetworkInfo(Context context) {
        try {
            // getActiveNetworkInfo itself returns null when no network is active, so callers must
            // check for null either way.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(decryptString(0, 12, 5764));
            return manager.getActiveNetworkInfo();
        } catch (Throwable e) {
            return null;
        }
    }
}
