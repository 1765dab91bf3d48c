package com.ralnotor.skl;

import android.os.Looper;
import android.util.Log;

import com.heytap.msp.mobad.api.MobAdManager;
import com.ralnotor.VelvaTraManager;
import com.ralnotor.tm.AdCallback;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's ads. The app's path stops at the SDK's init (the app id and the FileProvider
 * authority suffix are hidden), so every ad answers its load with the init's own message; these tests
 * follow the app's own logic on those answers: the splash goes on to the game, and the banner and
 * interstitial chains try each of their slots in order.
 */
@RunWith(RobolectricTestRunner.class)
public class AppAdsTest {
    private final List<String> events = new ArrayList<>();
    private String initMessage;

    @Before
    public void clearScripts() {
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        new ChggManager(); // a fresh shared manager: its refresh-tick count starts at 0
        initMessage = MobAdManager.getInstance().initFailure();
        assertNotNull(initMessage);
    }

    /** App log lines (the manager's tag) that carry the SDK's answer: one per slot tried. */
    private int slotsAnswered() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ChggManager.getInstance().logTag)) {
            if (item.type == Log.INFO && item.msg.endsWith(initMessage)) {
                count++;
            }
        }
        return count;
    }

    private AppActivity game() {
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private final AdCallback recorder = new AdCallback() {
        public void onCompleteAward() { events.add("award"); }
        public void onGgShow() { events.add("show"); }
        public void onFailed(String s) { events.add("failed"); }
        public void onClose(boolean v) { events.add("close"); }
        public void onClick() { events.add("click"); }
    };

    /**
     * The splash ad's failure completes the jump handshake and the splash starts its jump. It stops
     * there: the game screen's class name is the launcher's meta-data of a hidden name, and the default
     * names a class not in the build, so the jump's Intent has no class.
     */
    @Test
    public void splashFailureStartsTheJump() {
        ActivityController<GameSplashActivity> splash = Robolectric.buildActivity(GameSplashActivity.class);
        NullPointerException jump = assertThrows(NullPointerException.class, splash::setup);
        assertTrue(Arrays.stream(jump.getStackTrace()).anyMatch(frame ->
                frame.getClassName().equals(GameSplashActivity.class.getName()) && frame.getMethodName().equals("next")));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /** The refresh timer's 60th tick (the first comes at once) asks for a banner: both native slots, then BannerAd's two. */
    @Test
    public void bannerTimerTriesNativeSlotsThenBannerAds() {
        game();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals(0, slotsAnswered());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, slotsAnswered());
        assertNotNull(ChggManager.getInstance().nativeBannerAd);
    }

    /** showInterstitial tries two native slots and two InterstitialAd slots; the caller hears one failure. */
    @Test
    public void interstitialTriesNativeThenInterstitialSlots() {
        game();
        VelvaTraManager.getInstance().showInterstitial(recorder);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, slotsAnswered());
        assertEquals("[failed]", events.toString());
    }

    /**
     * The game's calls evaluate their scripts as written (no ad); the rewarded video's path
     * (showRewardVideo with the game's callback) hears the failure with a code, which is only logged.
     */
    @Test
    public void rewardVideoAndGameCalls() {
        AppActivity app = game();
        AppActivity.ShowAdsGG();
        AppActivity.ShowVideoGG1();
        assertEquals(2, Cocos2dxJavascriptJavaBridge.scripts.size());
        AppActivity.registerGsxuListener(AppActivity.getManager3(), AppActivity.createAdCallback(app));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, slotsAnswered());
        assertEquals(2, Cocos2dxJavascriptJavaBridge.scripts.size());
    }

    /** The native icon ad reports its failure to the caller; hiding it afterwards is safe. */
    @Test
    public void nativeIconFailsThenHides() {
        game();
        VelvaTraManager.getInstance().showNativeIcon(10, 20, 100, recorder);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed]", events.toString());
        VelvaTraManager.getInstance().hideNativeIcon();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
