package com.heytap.msp.mobad.api;

import android.content.Context;
import android.os.Looper;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.ixtavio.mobad.entry.AdManager;
import com.ixtavio.mobad.provider.MobAdGlobalProvider;
import com.ralnotor.skl.ChggManager;
import com.ralnotor.skl.GameSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MobAdJoinTest {
    /**
     * The splash screen starts the SDK through MobAdManager.init without crashing; the app id it
     * passes is read from a string resource under a hidden name, so it is empty and the SDK's init
     * answers at its first check. Given an app id, the init passes its own provider (declared) and
     * stops at the second provider check, whose authority is hidden: another answer. A banner load
     * is answered with the SDK's init message; exit tears the SDK's manager down.
     */
    @Test
    public void splashStartsTheSdkAndAnAdLoadGetsItsAnswer() {
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).create().get();
        Context context = splash.getApplicationContext();
        String noAppId = MobAdManager.getInstance().initFailure();
        assertNotNull(noAppId);
        assertNotNull(context.getContentResolver().acquireContentProviderClient(MobAdGlobalProvider.getAuthority(context)));
        MobAdManager.getInstance().init(splash, "30001", new InitParams.Builder().setDebug(true).build());
        assertNull(MobAdManager.getInstance().facade());
        String sdkAnswer = MobAdManager.getInstance().initFailure();
        assertNotNull(sdkAnswer);
        assertNotEquals(noAppId, sdkAnswer);

        List<String> failures = new ArrayList<>();
        BannerAd banner = new BannerAd(splash, ChggManager.oppo_ad_bannerPosId_1);
        banner.setAdListener(new IBannerAdListener() {
            public void onAdShow() {
            }

            public void onAdFailed(String msg) {
            }

            public void onAdFailed(int code, String msg) {
                failures.add(code + " " + msg);
            }

            public void onAdReady() {
            }

            public void onAdClick() {
            }

            public void onAdClose() {
            }
        });
        banner.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[-1 " + sdkAnswer + "]", failures.toString());

        AdManager before = AdManager.getInstance();
        MobAdManager.getInstance().exit(splash);
        assertNotSame(before, AdManager.getInstance());
    }
}
