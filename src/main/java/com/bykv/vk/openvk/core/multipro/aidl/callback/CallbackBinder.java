package com.bykv.vk.openvk.core.multipro.aidl.callback;

import android.os.Binder;

import com.bykv.vk.openvk.core.device.RemoteDispatcher;

/**
 * A result callback as handed to the delegate service.
 */
public class CallbackBinder extends Binder {
    private final RemoteDispatcher.Callback2 callback;

    public CallbackBinder(RemoteDispatcher.Callback2 callback) {
        this.callback = callback;
    }

    public void deliver(String result) {
        if (result == null) {
            callback.onFinish();
        } else {
            callback.onFinishWithResult(result);
        }
    }
}
