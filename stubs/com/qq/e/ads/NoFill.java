/* Stand-in for the com.qq.e ad SDK (not on Maven Central): the members the project calls; it serves no ads. */
package com.qq.e.ads;

import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

/** The stand-in has no ad server: every load answers "no fill" on the main thread. */
public final class NoFill {
    public static final int CODE = 5004;

    private NoFill() {
    }

    public interface Target {
        void onNoAD(AdError error);
    }

    public static void post(final Target target) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onNoAD(new AdError(CODE, "no ad fill"));
            }
        });
    }
}
