package com.bykv.vk.c.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.bykv.vk.core.video.api.ScreenInfo;
import com.bykv.vk.core.video.api.model.PlayerError;
import com.bykv.vk.core.video.api.model.VideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The ad video player over the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VideoEnginePlayerTest {
    private static final String URL = "http://127.0.0.1/ad.mp4";

    private final List<String> events = new ArrayList<>();
    private final List<long[]> progress = new ArrayList<>();

    private ScreenInfo.PlayerCallback callback() {
        return new ScreenInfo.PlayerCallback() {
            public void onPrepared() { events.add("prepared"); }
            public void onRenderStart(long firstRenderTime) { events.add("render"); }
            public void onBufferStart(int id, int reason, int afterFirstFrame) { }
            public void onBufferEnd(int id) { }
            public void onBufferingUpdate(ScreenInfo player, int percent) { }
            public void onProgress(long position, long duration) { progress.add(new long[]{position, duration}); }
            public void onSeekComplete(boolean success) { events.add("seek " + success); }
            public void onVideoSizeChanged(int width, int height) { }
            public void onCompletion() { events.add("completion"); }
            public void onError(PlayerError error) { events.add("error " + error.code); }
            public void onRelease() { events.add("release"); }
        };
    }

    private VideoEnginePlayer player(ShadowMediaPlayer.MediaInfo info) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), info);
        VideoEnginePlayer player = new VideoEnginePlayer(context, callback());
        player.setDataSource(new VideoModel("v1", URL, "key", "play", "loader"));
        return player;
    }

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsToTheEndReportingProgress() {
        VideoEnginePlayer player = player(new ShadowMediaPlayer.MediaInfo(2000, 0));
        player.setSurface(new SurfaceTexture(0), new Surface(new SurfaceTexture(0)));
        player.start(true, 500, true);
        run(5000);
        assertEquals(List.of("prepared", "render", "seek true", "completion"), events);
        assertTrue(player.isStarted());
        assertTrue(player.isCompleted());
        assertTrue(progress.size() > 2);
        long[] last = progress.get(progress.size() - 1);
        assertEquals(2000, last[0]);
        assertEquals(2000, last[1]);
        player.release();
        assertTrue(player.isReleased());
    }

    @Test
    public void replayAfterTheEndReportsProgressAgain() {
        VideoEnginePlayer player = player(new ShadowMediaPlayer.MediaInfo(2000, 0));
        player.setSurface(null, null);
        player.start(true, 0, false);
        run(5000);
        assertTrue(player.isCompleted());
        int reported = progress.size();
        player.play();
        run(1000);
        assertFalse(player.isCompleted());
        assertTrue(progress.size() > reported + 1);
    }

    @Test
    public void startWithoutSurfacePlaysNothingAndEarlySeekIsDropped() {
        VideoEnginePlayer player = player(new ShadowMediaPlayer.MediaInfo(2000, 0));
        player.seekTo(100);
        player.start(true, 0, false);
        run(1000);
        assertTrue(events.isEmpty());
        assertFalse(player.isStarted());
        assertFalse(player.isPlaying());
    }

    @Test
    public void engineErrorReachesTheCallbackWithItsCode() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2000, 0);
        info.scheduleErrorAtOffset(300, 100, 7);
        VideoEnginePlayer player = player(info);
        player.setSurface(null, null);
        player.start(true, 0, false);
        run(1000);
        assertTrue(events.contains("error 100"));
        assertFalse(player.isPlaying());
    }

    @Test
    public void pauseStopsTheProgressPoll() {
        VideoEnginePlayer player = player(new ShadowMediaPlayer.MediaInfo(10000, 0));
        player.setSurface(null, null);
        player.start(true, 0, false);
        run(1000);
        player.pause();
        assertTrue(player.isPaused());
        int reported = progress.size();
        run(3000);
        assertEquals(reported, progress.size());
    }
}
