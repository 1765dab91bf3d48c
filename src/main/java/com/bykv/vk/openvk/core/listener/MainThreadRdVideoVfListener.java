/*
 * Relays video callbacks from a wrapped TTVfNative.RdVideoVfListener onto the main looper's
 * thread. There are four callbacks: error, load, and two onRdVideoCached overloads. Each callback
 * is skipped for a null delegate. It is invoked directly on the main thread, or posted as a
 * Runnable through MainThreadHandler from any other thread. Both cached overloads are forwarded on
 * the same terms, with no version gate. onError replaces a null message with a decoded fallback
 * before routing it.
 */
package com.bykv.vk.openvk.core.listener;

import android.os.Looper;

import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.core.MainThreadHandler;

/**
 * Forwards the callbacks to the wrapped listener on the main thread.
 */
public class MainThreadRdVideoVfListener implements TTVfNative.RdVideoVfListener {
    private static short[] encoded = {-9292, -13445, -7268, -7514};
    private TTVfNative.RdVideoVfListener delegate;

    /**
     * XORs the shorts between start and end with key to build a string of end minus start
     * characters.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public MainThreadRdVideoVfListener(final TTVfNative.RdVideoVfListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(final int code, String message) {
        if (delegate == null)
            return;
        if (message == null) {
            // Filling in the fallback before the thread check means the delegate never receives a
            // null message from either path.
            message = decode(0, 4, -17250);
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
    public void onRdVideoCached() {
        if (delegate == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delegate.onRdVideoCached();
        } else {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    delegate.onRdVideoCached();
                }
            });
        }
    }

    /**
     * Each overload forwards only to its matching delegate method, so the delegate sees whichever
     * variant the caller used, not both.
     */
    @Override
    public void onRdVideoCached(final TTRdVideoObject ad) {
        if (delegate == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delegate.onRdVideoCached(ad);
        } else {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    delegate.onRdVideoCached(ad);
                }
            });
        }
    }

    @Override
    public void onRdVideoVrLoad(final TTRdVideoObject ad) {
        if (delegate == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delegate.onRdVideoVrLoad(ad);
        } else {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    delegate.onRdVideoVrLoad(ad);
                }
            });
        }
    }
}
