package com.bykv.vk.openvk.core.multipro.aidl.stub;

import android.os.Binder;
import android.os.IBinder;

import com.bykv.vk.openvk.core.RemoteDelegate;
import com.bykv.vk.openvk.core.multipro.aidl.callback.CallbackBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The delegate service's binder. Only its in-process side is here: a binder of this process is
 * used directly (the SDK runs in one process, see MultiProcessChecker).
 */
public class RemoteDelegateStub extends Binder implements RemoteDelegate {
    private final Map<String, IBinder> callbacks = new ConcurrentHashMap<>();

    public static RemoteDelegate asInterface(IBinder binder) {
        return binder instanceof RemoteDelegate ? (RemoteDelegate) binder : null;
    }

    @Override
    public void registerCallback(String key, IBinder callback) {
        callbacks.put(key, callback);
    }

    @Override
    public void dispatchAction(String key, int action) {
        IBinder binder = callbacks.remove(key);
        if (binder instanceof CallbackStub) {
            if (action == 1) {
                ((CallbackStub) binder).callback.onPrimary();
            } else if (action == 2) {
                ((CallbackStub) binder).callback.onSecondary();
            } else {
                ((CallbackStub) binder).callback.onTertiary();
            }
        }
    }

    @Override
    public void executeCallback(String key, String result) {
        IBinder binder = callbacks.remove(key);
        if (binder instanceof CallbackBinder) {
            ((CallbackBinder) binder).deliver(result);
        }
    }
}
