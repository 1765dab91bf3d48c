/*
 * Routes express-ad list results and errors from a wrapped TTVfNative.NtExpressVfListener onto the
 * main looper's thread. When the caller is already on the main thread the delegate is invoked in
 * place. Otherwise a Runnable carrying the same arguments is posted through MainThreadHandler. A
 * null delegate silences both callbacks, and onError substitutes a decoded fallback string when
 * the message is null.
 */
package com.bykv.vk.openvk.core.listener;

import android.os.Looper;

import com.bykv.vk.openvk.TTNtExpressObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.core.MainThreadHandler;

import java.util.List;

/**
 * Forwards the callbacks to the wrapped listener on the main thread.
 */
public class MainThreadNtExpressVfListener implements TTVfNative.NtExpressVfListener {
    private static short[] encoded = {-8662, -12571, -6654, -6344};
    TTVfNative.NtExpressVfListener delegate;

    /**
     * Decodes the table range [start, end) by XORing every short with key; for the call below this
     * yields four characters.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public MainThreadNtExpressVfListener(final TTVfNative.NtExpressVfListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onError(final int code, String message) {
        if (delegate == null)
            return;
        if (message == null) {
            message = decode(0, 4, -18176);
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
    public void onNtExpressVnLoad(final List<TTNtExpressObject> ads) {
        if (delegate == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delegate.onNtExpressVnLoad(ads);
        } else {
            // The Runnable reads the delegate field when it runs, not when it is posted, and
            // passes on the same list reference it was given rather than a copy.
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    delegate.onNtExpressVnLoad(ads);
                }
            });
        }
    }
}
