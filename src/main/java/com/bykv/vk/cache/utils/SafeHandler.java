package com.bykv.vk.cache.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A handler that holds its callback weakly, so a pending message does not keep a page alive.
 */
public class SafeHandler extends Handler {
    private final WeakReference<HandlerCallback> callback;

    public interface HandlerCallback {
        void handleMessage(Message message);
    }

    public SafeHandler(Looper looper, HandlerCallback callback) {
        super(looper);
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message message) {
        HandlerCallback target = callback.get();
        if (target != null) {
            target.handleMessage(message);
        }
    }
}
