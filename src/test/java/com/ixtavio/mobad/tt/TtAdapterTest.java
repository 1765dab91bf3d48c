package com.ixtavio.mobad.tt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.bykv.vk.openvk.LocalAdSource;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfSdk;
import com.ixtavio.mobad.api.interstitial.InterstitialAdListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The bykv-side interstitial loads, renders and shows an ad of the stand-in, or reports its no-fill. */
@RunWith(RobolectricTestRunner.class)
public class TtAdapterTest {
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        LocalAdSource.clear();
    }

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private InterstitialAdListener listener() {
        return new InterstitialAdListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdClick() { events.add("click"); }
            public void onReady(long time) { events.add("ready"); }
            public void onLoaded(String data) { events.add("loaded"); }
            public void onSuccess() { events.add("success"); }
            public void onFailed(int code, String message) { events.add("failed " + code); }
            public void onDismiss() { events.add("dismiss"); }
        };
    }

    @Test
    public void interstitialLoadsAndShowsOrReportsNoFill() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TTVfSdk.init(context, new TTVfConfig.Builder().appId("5001").appName("demo").build(), null);
        LocalAdSource.put("it1", new JSONObject().put("title", "Play now").put("images",
                new org.json.JSONArray().put("http://127.0.0.1/a.png")));

        ExpressInteractionAd ad = new ExpressInteractionAd(context, "pos1", "it1", -1,
                TTVfSdk.getVfManager().createVfNative(context), listener());
        ad.load();
        await(1);
        assertEquals("success", events.get(0));
        ad.load(Robolectric.buildActivity(Activity.class).setup().get());
        await(2);
        assertEquals("show", events.get(1));

        events.clear();
        new ExpressInteractionAd(context, "pos2", "none", -1,
                TTVfSdk.getVfManager().createVfNative(context), listener()).load();
        await(1);
        assertEquals("failed " + LocalAdSource.NO_FILL, events.get(0));
    }
}
