package com.bykv.vk.openvk.core.multipro.aidl.stub;

import android.os.Binder;

import com.bykv.vk.openvk.core.device.DelegateLauncher;

/**
 * A delegate dialog's callback as handed to the delegate service.
 */
public class CallbackStub extends Binder {
    final DelegateLauncher.DelegateCallback callback;

    public CallbackStub(DelegateLauncher.DelegateCallback callback) {
        this.callback = callback;
    }
}
