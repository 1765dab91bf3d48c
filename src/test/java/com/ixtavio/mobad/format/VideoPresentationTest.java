package com.ixtavio.mobad.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.ixtavio.mobad.activity.VideoActivity;
import com.ixtavio.mobad.loader.event.EventDispatcher;
import com.ixtavio.mobad.loader.event.RewardEventListener;
import com.ixtavio.mobad.model.data.MaterialFileData;
import com.ixtavio.mobad.model.data.VideoPlayParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * As far as it runs: the video page, opened for a session with the ad's video, plays it and reports
 * start, progress, completion and the close to the session's listener. The launcher (VideoActivityLauncher)
 * stops at AdUtils' class init (empty hidden table), so the test opens the page with the extras the page
 * reads; the reward presenters (InteractiveAdView, VideoProgressTracker) stop at their empty hidden tables.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPresentationTest {
    private final List<String> events = new ArrayList<>();

    @Test
    public void videoPagePlaysAndReportsToItsSession() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/ads/v1.mp4"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        EventDispatcher.register("session-1", new RewardEventListener() {
            public void onInit() { events.add("init"); }
            public void onStart() { events.add("start"); }
            public void onProgress(long played) { if (!events.contains("progress")) events.add("progress"); }
            public void onComplete(long duration) { events.add("complete " + duration); }
            public void onStop() { events.add("stop"); }
        });
        MaterialFileData video = new MaterialFileData();
        video.setPath("/ads/v1.mp4");
        Intent started = new Intent().putExtra("params", new VideoPlayParams(video, 0, true)).putExtra("id", "session-1");

        ActivityController<VideoActivity> page = Robolectric.buildActivity(VideoActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ViewGroup root = (ViewGroup) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        assertEquals("[init, start, progress, complete 3000, stop]", events.toString());
        assertNull(EventDispatcher.get("session-1"));
    }

    /** A page opened with no video tells its session 10402 and closes. */
    @Test
    public void pageWithoutVideoFails() {
        EventDispatcher.register("session-2", new RewardEventListener() {
            public void onFailed(int code, String message) { events.add("failed " + code); }
        });
        Intent intent = new Intent().putExtra("s", "session-2");
        VideoActivity page = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertTrue(page.isFinishing());
        assertEquals("[failed 10402]", events.toString());
    }
}
