package com.heytap.msp.mobad.api.ad;

import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.MobAdManager;

/**
 * The SDK gave no ad (its init stopped, or no provider serves the position): each load is
 * answered, on the main thread, with its failure callback and the SDK's own init message.
 */
final class SdkNotReady {
    static final int CODE = -1;

    static String msg() {
        String failure = MobAdManager.getInstance().initFailure();
        return failure != null ? failure : "no ad";
    }

    static void post(Runnable failure) {
        new Handler(Looper.getMainLooper()).post(failure);
    }
}
