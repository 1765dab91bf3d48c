/*
 * Wraps a TTVfNative.DrawVfListListener so that the draw-feed load callback and the error callback
 * reach the delegate on the main looper's thread. A null delegate turns every call into a no-op.
 * On the main thread the call goes straight through. From other threads a Runnable is posted via
 * MainThreadHandler. A null error message is replaced with a decoded fallback before either path,
 * so the delegate never receives null there.
 */
package com.bykv.vk.openvk.core.listener;

import android.os.Looper;

import com.bykv.vk.openvk.TTDrawVfObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.core.MainThreadHandler;

import java.util.List;

/**
 * Forwards the callbacks to the wrapped listener on the main thread.
 */
public class MainThreadDrawVfListListener implements TTVfNative.DrawVfListListener {
    private static short[] encoded = {-6974, -3059, -8982, -8752};
    TTVfNative.DrawVfListListener delegate;

    /**
     * XORs each entry of the static table from start up to end with key and turns the resulting
     * chars into a String; the result has end minus start characters.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public MainThreadDrawVfListListener(final TTVfNative.DrawVfListListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onDrawFeedAdLoad(final List<TTDrawVfObject> ads) {
        if (delegate == null)
            return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delegate.onDrawFeedAdLoad(ads);
        } else {
            MainThreadHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    delegate.onDrawFeedAdLoad(ads);
                }
            });
        }
    }

    @Override
    public void onError(final int code, String message) {
        if (delegate == null)
            return;
        if (message == null) {
            message = decode(0, 4, -31768);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            delegate.onError(code, message);
        } else {
            // The message parameter may be reassigned above, so it is not effectively final; this
            // copy is what the anonymous Runnable is allowed to capture.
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
