package com.heytap.msp.mobad.api.ad;

import android.os.Handler;
import android.os.Looper;

/**
 * The ad SDK internals are not in the build yet: each load is answered, on the main thread, with
 * its failure callback, as an SDK that is not ready does.
 */
final class SdkNotReady {
    static final int CODE = -1;
    static final String MSG = "ad sdk not ready";

    static void post(Runnable failure) {
        new Handler(Looper.getMainLooper()).post(failure);
    }
}
