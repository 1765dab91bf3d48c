package com.ixtavio.mobad.ad2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixtavio.mobad.api.interstitial.InterstitialAd2;
import com.ixtavio.mobad.api.interstitial.InterstitialAdListener;
import com.qq.e.ads.NoFill;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The com.qq.e factory makes nothing before init, then an interstitial whose load reports the stand-in's no-fill. */
@RunWith(RobolectricTestRunner.class)
public class AdFactoryImplTest {
    @Test
    public void interstitialReportsNoFillAfterInit() {
        final List<String> events = new ArrayList<>();
        InterstitialAdListener listener = new InterstitialAdListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdClick() { events.add("click"); }
            public void onReady(long time) { events.add("ready"); }
            public void onLoaded(String data) { events.add("loaded"); }
            public void onSuccess() { events.add("success"); }
            public void onFailed(int code, String message) { events.add("failed " + code); }
            public void onDismiss() { events.add("dismiss"); }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdFactoryImpl factory = new AdFactoryImpl();
        assertNull(factory.createInterstitialAd(activity, "pos1", "code1", listener));

        factory.init(activity.getApplicationContext(), "app1", "demo", "ch1", false);
        InterstitialAd2 ad = factory.createInterstitialAd(activity, "pos1", "code1", listener);
        ((com.ixtavio.mobad.ad2.InterstitialAd2) ad).load();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed " + NoFill.CODE + "]", events.toString());
    }
}
