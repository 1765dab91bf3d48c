/*
 * Relays full-screen video callbacks to a wrapped TTVfNative.FullScreenVideoAdListener on the main
 * looper's thread. There are four callbacks: error, load, and two onFullVideoCached overloads.
 * Each callback forwards synchronously when already on the main thread and otherwise posts a
 * Runnable through MainThreadHandler. Every callback does nothing when the delegate is null. The
 * overload that takes a TTFullVideoObject is also gated on AdConstants.minVersion before anything
 * else is checked.
 */
package com.bykv.vk.openvk.core.listener;

import android.os.Looper;

import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.core.AdConstants;
import com.bykv.vk.openvk.core.MainThreadHandler;

/**
 * Forwards the callbacks to the wrapped listener on the main thread.
 */
public class MainThreadFullScreenVideoListener implements TTVfNative.FullScreenVideoAdListener {
    private static short[] encoded = {-9381, -13420, -7309, -7607};

    TTVfNative.FullScreenVideoAdListener delegate;

    /**
     * Produces end minus start characters by XORing each table entry in that range with key; the
     * only caller uses the range 0 to 4, which is the full table.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public MainThreadFullScreenVideoListener(final TTVfNative.FullScreenVideoAdListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(final int code, String message) {
        if (delegate == null)
            return;
        if (message == null) {
            // The fallback is applied before the thread check, so the direct path and the posted
            // path both hand the delegate the same non-null message.
            message = decode(0, 4, -17295);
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
    public void onFullVideoCached() {
        if (delegate == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delegate.onFullVideoCached();
        } else {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    delegate.onFullVideoCached();
                }
            });
        }
    }

    /**
     * Unlike the no-argument overload above, this one can drop the event. The version check runs
     * before the delegate check, so when AdConstants.minVersion is below the threshold the call
     * ends with nothing forwarded or posted, even if a delegate is set.
     */
    @Override
    public void onFullVideoCached(final TTFullVideoObject fullVideoObject) {
        // Not forwarded for versions below 3800
        if (AdConstants.minVersion < 3800) {
            return;
        }
        if (delegate == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delegate.onFullVideoCached(fullVideoObject);
        } else {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    delegate.onFullVideoCached(fullVideoObject);
                }
            });
        }
    }

    @Override
    public void onFullVideoVsLoad(final TTFullVideoObject ad) {
        if (delegate == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delegate.onFullVideoVsLoad(ad);
        } else {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    delegate.onFullVideoVsLoad(ad);
                }
            });
        }
    }
}
