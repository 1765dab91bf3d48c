package com.ixtavio.mobad.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixtavio.mobad.ad.InterstitialAd2;
import com.ixtavio.mobad.ad.flow.InterstitialAdController;
import com.ixtavio.mobad.ad3.AdRequestLoader;
import com.ixtavio.mobad.ad3.FeedAdLoader;
import com.ixtavio.mobad.ad3.NativeTemplateAdImpl;
import com.ixtavio.mobad.api.banner.BannerAdListener;
import com.ixtavio.mobad.api.interstitial.InterstitialAdListener;
import com.ixtavio.mobad.api.interstitial.InterstitialVideoAdListener;
import com.ixtavio.mobad.api.nativead.AdFactory;
import com.ixtavio.mobad.api.nativead.AdLoadListener;
import com.ixtavio.mobad.api.nativead.ExpressAdParams;
import com.ixtavio.mobad.api.nativead.FeedAdListener;
import com.ixtavio.mobad.api.splash.AdCallback;
import com.ixtavio.mobad.api.splash.AdRequest;
import com.ixtavio.mobad.cmn.jump.AdActionHandler;
import com.ixtavio.mobad.cmn.jump.AdClickHandler;
import com.ixtavio.mobad.interstitial.InterstitialAdImpl;
import com.ixtavio.mobad.loader.ActivityLauncher;
import com.ixtavio.mobad.splash.ActivitySplashAd;
import com.ixtavio.mobad.splash.SplashAd2;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Each own format, made as MobAdProvider makes it, builds its click handler
 * first; AdClickHandler's tag is in an empty hidden table, so the class cannot initialise and every own
 * format stops at its start (before any request). Also stopping before the own-ad request: the request
 * URL (FlagCache's table) and AdUtils' class init are empty hidden tables too.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnFormatStartsTest {
    @Test
    public void ownFormatsStopAtTheClickHandler() {
        Events events = new Events();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdActionHandler host = events.listener(AdActionHandler.class);
        ActivityLauncher launcher = events.listener(ActivityLauncher.class);
        AdRequest request = new AdRequest.Builder().setSlotId("own").build();
        ThrowingRunnable[] starts = {
                () -> new ActivitySplashAd(activity, "own", host, events.listener(AdCallback.class), request),
                () -> new SplashAd2(activity, "own", host, events.listener(AdCallback.class), request),
                () -> new InterstitialAd2(activity, "own", true, host, events.listener(BannerAdListener.class)),
                () -> new InterstitialAdController(activity, "own", host, launcher, events.listener(InterstitialVideoAdListener.class)),
                () -> new InterstitialAdImpl(activity, "own", host, events.listener(InterstitialAdListener.class), launcher),
                () -> new AdRequestLoader(activity, "own", host, events.listener(AdFactory.class)),
                () -> new FeedAdLoader(activity, "own", new ExpressAdParams.Builder().build(), host, events.listener(AdLoadListener.class)),
                () -> new NativeTemplateAdImpl(activity, "own", host, events.listener(FeedAdListener.class)),
        };
        for (ThrowingRunnable start : starts) {
            LinkageError stop = assertThrows(LinkageError.class, start);
            String where = stop.getCause() != null ? stop.getCause().getStackTrace()[0].getClassName() : stop.getMessage();
            assertTrue(where, where.contains(AdClickHandler.class.getSimpleName()));
        }
        assertEquals("[]", events.calls.toString());
    }
}
