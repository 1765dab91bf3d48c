/*
 * Moves the callbacks of a wrapped TTVfNative.SphVfListener onto the main looper's thread. These
 * are error, load and timeout. Each one is dropped when the delegate is null. It is called in
 * place when already on the main thread, or posted as a Runnable through MainThreadHandler
 * otherwise. onError also replaces a null message with a fallback decoded from the static table,
 * so the delegate never sees null there.
 */
package com.bykv.vk.openvk.core.listener;

import android.os.Looper;

import com.bykv.vk.openvk.TTSphObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.core.MainThreadHandler;

/**
 * Forwards the callbacks to the wrapped listener on the main thread.
 */
public class MainThreadSphVfListener implements TTVfNative.SphVfListener {
    private static short[] encoded = {-8756, -13053, -6684, -6946};
    private TTVfNative.SphVfListener delegate;

    /**
     * Turns table entries start through end minus one into chars by XORing each with key; with 0
     * and 4 the whole table is used.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public MainThreadSphVfListener(final TTVfNative.SphVfListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(final int code, String message) {
        if (delegate == null)
            return;
        if (message == null) {
            message = decode(0, 4, -17690);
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
    public void onSphVsLoad(final TTSphObject ad) {
        if (delegate == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delegate.onSphVsLoad(ad);
        } else {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    delegate.onSphVsLoad(ad);
                }
            });
        }
    }

    @Override
    public void onTimeout() {
        if (delegate == null)
            return;
        // Looper.myLooper() returns null on a thread without a looper, which never equals the main
        // looper, so such threads also take the posting path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delegate.onTimeout();
        } else {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    delegate.onTimeout();
                }
            });
        }
    }

}
