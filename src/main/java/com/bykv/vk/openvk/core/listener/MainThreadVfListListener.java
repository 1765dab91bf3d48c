/*
 * Forwards list-load and error callbacks of a wrapped TTVfNative.VfListListener to the main
 * looper's thread. On the main thread the delegate is called at once. On any other thread a
 * Runnable is posted through MainThreadHandler, so the delegate runs later. Both callbacks are
 * no-ops when the delegate is null, and onError swaps a null message for a decoded fallback first.
 */
package com.bykv.vk.openvk.core.listener;

import android.os.Looper;

import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfObject;
import com.bykv.vk.openvk.core.MainThreadHandler;

import java.util.List;

/**
 * Forwards the callbacks to the wrapped listener on the main thread.
 */
public class MainThreadVfListListener implements TTVfNative.VfListListener {
    private static short[] encoded = {-12051, -16350, -5947, -5633};
    /**
     * The null initialiser is overwritten by the constructor, so the stored value is whatever the
     * caller passed, null included.
     */
    private TTVfNative.VfListListener delegate = null;

    /**
     * Builds end minus start chars, each being a table entry XORed with key and narrowed to a
     * char.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public MainThreadVfListListener(final TTVfNative.VfListListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(final int code, String message) {
        if (delegate == null)
            return;
        if (message == null) {
            message = decode(0, 4, -18489);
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
    public void onVfListLoad(final List<TTVfObject> ads) {
        if (delegate == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delegate.onVfListLoad(ads);
        } else {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    delegate.onVfListLoad(ads);
                }
            });
        }
    }
}
