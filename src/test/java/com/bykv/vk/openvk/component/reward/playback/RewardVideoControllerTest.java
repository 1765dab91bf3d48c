package com.bykv.vk.openvk.component.reward.playback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;

import com.bykv.vk.openvk.component.reward.page.RewardWebPage2;
import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.core.video.controller.RewardVideoListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The reward pages and their skip countdown. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoControllerTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout content;

    private final PlayCallback playCallback = new PlayCallback() {
        @Override
        public View getContentView() {
            return content;
        }

        @Override
        public void resetCountdown() {
        }

        @Override
        public void setCountdownText(String seconds, String rewardText) {
            events.add("countdown " + seconds + (rewardText == null || rewardText.isEmpty() ? "" : " " + rewardText));
        }

        @Override
        public void setCountdownVisible(boolean visible) {
            events.add("countdown " + (visible ? "shown" : "hidden"));
        }

        @Override
        public void setSkipVisible(boolean visible) {
        }

        @Override
        public void setRewardReached(boolean reached) {
            events.add("reward reached");
        }

        @Override
        public void setProgress(float progress) {
        }

        @Override
        public void setVideoMode(boolean video) {
        }

        @Override
        public void applyRewardSetting(JSONObject setting) {
        }
    };

    private final RewardVideoListener videoListener = new RewardVideoListener() {
        @Override
        public void onRemainingTimeChanged(int remaining) {
            events.add("remaining " + remaining);
        }

        @Override
        public void onTimeElapsed(long elapsed) {
            events.add("elapsed " + elapsed);
        }

        @Override
        public void onCountdownPaused() {
            events.add("paused");
        }

        @Override
        public void onEndCardFinished() {
        }

        @Override
        public void onResumeAfterEnd() {
        }

        @Override
        public void onVideoFinished() {
        }

        @Override
        public void onVideoSkipped() {
            events.add("skip");
        }

        @Override
        public void onVideoError() {
            events.add("video error");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = new FrameLayout(activity);
        activity.setContentView(content);
    }

    @Test
    public void playablePageLoadsAndCountsDown() throws Exception {
        AdInfo ad = new AdInfo(new JSONObject().put("ad_id", "7").put("playable_countdown", 2000)
                .put("playable", new JSONObject().put("url", "https://example.com/play.html")));
        RewardVideoController controller = new RewardVideoController(activity, videoListener);
        controller.initialize(playCallback, ad, "slot", 320, 480, 1, 1f, true, null);
        controller.bindListeners(false, null, null, null);

        assertEquals(1, content.getChildCount());
        android.webkit.WebView webView = ((com.bykv.vk.openvk.widget.SSWebView) content.getChildAt(0)).getWebView();
        assertEquals("https://example.com/play.html", shadowOf(webView).getLastLoadedUrl());

        controller.startPlayback();
        controller.startCountdown();
        controller.onPause();
        controller.startCountdown();
        controller.startCountdown();
        assertEquals(List.of("remaining 2000", "countdown shown", "countdown 2", "elapsed 0",
                "countdown shown", "countdown 2", "elapsed 1000", "paused",
                "countdown shown", "countdown 1", "elapsed 1000", "countdown hidden"), events);
    }

    private RewardWebPage2 webPage(JSONObject ad) {
        RewardWebPage2 page = new RewardWebPage2(activity, new AdInfo(ad), "slot", 320, 480, 1, 1f, false, null);
        page.setRewardCallback(new RewardVideoController.PlayerEventListener() {
            @Override
            public PlayCallback getCallback() {
                return playCallback;
            }

            @Override
            public void onPlayStart() {
            }

            @Override
            public void onProgress(int progress) {
                videoListener.onRemainingTimeChanged(progress);
            }

            @Override
            public void onVideoFinish() {
            }

            @Override
            public void onVideoSkip() {
                videoListener.onVideoSkipped();
            }

            @Override
            public void onVideoError() {
                videoListener.onVideoError();
            }
        });
        return page;
    }

    private static Message tick(int second) {
        Message tick = Message.obtain();
        tick.what = 10;
        tick.arg1 = second;
        return tick;
    }

    @Test
    public void webPageCountdownTicksEachSecondToItsEnd() throws Exception {
        RewardWebPage2 page = webPage(new JSONObject().put("ad_id", "8").put("page_url", "https://example.com/v.html")
                .put("countdown_seconds", 3));
        page.handleMessage(tick(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("countdown shown", "countdown 2", "skip", "countdown shown", "countdown 1", "skip",
                "countdown hidden", "remaining 0", "video error", "skip"), events);
    }

    @Test
    public void webPageInModeTwoRunsNoCountdown() throws Exception {
        RewardWebPage2 page = webPage(new JSONObject().put("page_url", "https://example.com/v.html")
                .put("countdown_seconds", 3).put("page_mode", 2));
        page.handleMessage(tick(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of(), events);
    }
}
