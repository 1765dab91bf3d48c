package com.bykv.vk.openvk.core;

import android.os.IBinder;

/**
 * The delegate service the SDK's other processes reach: it keeps the callbacks of delegate
 * dialogs and answers them by key.
 */
public interface RemoteDelegate {
    void registerCallback(String key, IBinder callback);

    /** 1 primary, 2 secondary, else tertiary button of a delegate dialog. */
    void dispatchAction(String key, int action);

    /** A null result means finished without a result. */
    void executeCallback(String key, String result);
}
