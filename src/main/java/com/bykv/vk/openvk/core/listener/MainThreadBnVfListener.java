/*
 * Wraps a TTVfNative.BnVfListener so that its load and error callbacks reach the delegate on the
 * main looper's thread. Each callback returns at once when the delegate is null. Called on the
 * main thread, it forwards directly. Called from any other thread, it posts a Runnable through
 * MainThreadHandler, so the delegate runs after the caller has returned. onError first swaps a
 * null message for a fallback string built by decode from the static table.
 */
package com.bykv.vk.openvk.core.listener;

import android.os.Looper;

import com.bykv.vk.openvk.TTBnObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.core.MainThreadHandler;

/**
 * Forwards the callbacks to the wrapped listener on the main thread.
 */
public class MainThreadBnVfListener implements TTVfNative.BnVfListener {
    private static short[] encoded = {-11719, -15626, -5615, -5333};
    TTVfNative.BnVfListener delegate;

    /**
     * Builds a string of end minus start chars by XORing each table entry in [start, end) with key
     * and narrowing the result to a char; decode(0, 4, key) covers the whole four-entry table.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public MainThreadBnVfListener(final TTVfNative.BnVfListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onBnVbLoad(final TTBnObject bnObject) {
        if (delegate == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delegate.onBnVbLoad(bnObject);
        } else {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    delegate.onBnVbLoad(bnObject);
                }
            });
        }
    }

    @Override
    public void onError(final int code, String message) {
        if (delegate == null)
            return;
        if (message == null) {
            message = decode(0, 4, -19181);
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
}
