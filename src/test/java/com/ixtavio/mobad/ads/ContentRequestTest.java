package com.ixtavio.mobad.ads;

import android.content.Context;

import com.ixtavio.mobad.api.interstitial.InterstitialAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.ixtavio.mobad.SdkTestSupport.resolveToLoopback;
import static com.ixtavio.mobad.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * As far as it runs: the content engine builds its request from the device's details and
 * sends it through the SDK's HTTP client (its host resolved to the loopback address here). The
 * server's address is hidden, so no stand-in can answer it and the load ends in the engine's
 * error.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentRequestTest {
    @Test
    public void theContentRequestLeavesThroughTheClient() throws Exception {
        List<String> asked = resolveToLoopback();
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<Integer> error = new AtomicReference<>();
        AdRequester.getInstance().loadAd(context, "scene-1", "scene-1", "key", context.getPackageName(), 0,
                "", "", 0, "", new AdRequester.Callback2() {
                    public void onError(int errorCode, String message) {
                        error.set(errorCode);
                    }

                    public void onSuccess(List<com.ixtavio.mobad.api.BaseAd> ads, String token) {
                        error.set(0);
                    }
                });
        waitFor(() -> error.get() != null);
        assertEquals(Integer.valueOf(-1), error.get());
        assertFalse(asked.isEmpty());
    }

    @Test
    public void theInterstitialTellsItsListenerOfTheFailedRequest() throws Exception {
        resolveToLoopback();
        Context context = RuntimeEnvironment.getApplication();
        AtomicReference<String> failed = new AtomicReference<>();
        InterstitialAdListener listener = (InterstitialAdListener) Proxy.newProxyInstance(InterstitialAdListener.class.getClassLoader(),
                new Class<?>[]{InterstitialAdListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onFailed")) {
                        failed.set(String.valueOf(args[0]));
                    }
                    return null;
                });
        new InterstitialAdImpl(context, "key", "scene-2", "scene-2", "", context.getPackageName(), 1, "1.0", null, listener);
        waitFor(() -> failed.get() != null);
        assertEquals("-1", failed.get());
    }
}
