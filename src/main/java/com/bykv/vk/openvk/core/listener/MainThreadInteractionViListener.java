/*
 * Delivers interaction callbacks from a wrapped TTVfNative.InteractionViListener on the main
 * looper's thread. Both the load callback and the error callback return early for a null delegate.
 * Each one either calls through directly, when the current looper is the main one, or posts a
 * Runnable via MainThreadHandler. A null error message is first replaced by a fallback decoded
 * from the static table.
 */
package com.bykv.vk.openvk.core.listener;

import android.os.Looper;

import com.bykv.vk.openvk.TTInteractionVi;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.core.MainThreadHandler;

/**
 * Forwards the callbacks to the wrapped listener on the main thread.
 */
public class MainThreadInteractionViListener implements TTVfNative.InteractionViListener {
    private static short[] encoded = {-10572, -14725, -4452, -4186};
    TTVfNative.InteractionViListener delegate;

    /**
     * Each output char is the table entry at start plus index XORed with key, so the string length
     * equals end minus start.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public MainThreadInteractionViListener(final TTVfNative.InteractionViListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(final int code, String message) {
        if (delegate == null)
            return;
        if (message == null) {
            message = decode(0, 4, -20066);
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
    public void onInteractionViLoad(final TTInteractionVi ad) {
        if (delegate == null)
            return;
        // On the main thread the delegate runs inside this call and has seen the ad before
        // onInteractionViLoad returns; on any other thread it runs on a later turn of the main
        // loop.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delegate.onInteractionViLoad(ad);
        } else {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    delegate.onInteractionViLoad(ad);
                }
            });
        }
    }
}
