package com.bykv.vk.openvk.core.multipro.aidl;

import android.content.Context;
import android.os.IBinder;

import com.bykv.vk.openvk.core.multipro.aidl.stub.RemoteDelegateStub;

/**
 * Hands out the SDK's service binders by type (2 and 4: the delegate service).
 */
public class RemoteBinderFactory {
    private static volatile RemoteBinderFactory instance;
    private final IBinder delegate = new RemoteDelegateStub();

    public static RemoteBinderFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (RemoteBinderFactory.class) {
                if (instance == null) {
                    instance = new RemoteBinderFactory();
                }
            }
        }
        return instance;
    }

    public IBinder getBinder(int type) {
        return type == 2 || type == 4 ? delegate : null;
    }
}
