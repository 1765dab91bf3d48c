package com.bykv.vk.component.ttvideo.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.component.ttvideo.player.PlayerEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The player wrapper falls back to the default player and reports its states. */
@RunWith(RobolectricTestRunner.class)
public class PlayerWrapperTest {
    @Test
    public void defaultPlayerPlaysAndReportsStates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = Uri.parse("file:///sdcard/ad.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri, null), new ShadowMediaPlayer.MediaInfo(9000, 0));
        PlayerEvents player = PlayerWrapper.create(context, 0);
        assertTrue(player.isDefaultPlayer());
        final List<Integer> states = new ArrayList<>();
        player.setOnStateListener((p, state) -> states.add(state));
        player.setDataSource(context, uri, null);
        player.prepare();
        shadowOf(Looper.getMainLooper()).idle();
        player.start();
        new VolumeController(context, player).toggleMute(true);
        assertEquals(List.of(1, 2), states);
        assertEquals(9000, player.getDuration());
        assertTrue(player.isPlaying());
    }
}
