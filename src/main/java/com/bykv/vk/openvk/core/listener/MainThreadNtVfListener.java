/*
 * Forwards TTNtObject list loads (onDrawVfLoad) and errors to a wrapped TTVfNative.NtVfListener on
 * the main looper's thread. Each callback calls the delegate directly when the current looper is
 * the main one. Otherwise it posts a Runnable via MainThreadHandler. Both callbacks are no-ops for
 * a null delegate, and a null error message is swapped for a decoded fallback first.
 */
package com.bykv.vk.openvk.core.listener;

import android.os.Looper;

import com.bykv.vk.openvk.TTNtObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.core.MainThreadHandler;

import java.util.List;

/**
 * Forwards the callbacks to the wrapped listener on the main thread.
 */
public class MainThreadNtVfListener implements TTVfNative.NtVfListener {
    private static short[] encoded = {-10165, -14204, -8093, -7847};
    /**
     * Assigned only by the constructor; it may be null, in which case both callbacks ignore every
     * event.
     */
    private TTVfNative.NtVfListener delegate;

    /**
     * Returns a string whose chars are the table entries from start to end, each XORed with key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public MainThreadNtVfListener(final TTVfNative.NtVfListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(final int code, String message) {
        if (delegate == null)
            return;
        if (message == null) {
            message = decode(0, 4, -16543);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delegate.onError(code, message);
        } else {
            final String finalMessage = message;
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    delegate.onError(code, finalMessage);
                }
            });
        }
    }

    @Override
    public void onDrawVfLoad(final List<TTNtObject> ads) {
        if (delegate == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delegate.onDrawVfLoad(ads);
        } else {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    delegate.onDrawVfLoad(ads);
                }
            });
        }
    }
}
