package com.component.ttvideo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The player proxy drives the engine and relays its status to the client. */
@RunWith(RobolectricTestRunner.class)
public class PlayerProxyTest {
    @Test
    public void preparesAndRelaysStatus() {
        String path = "/sdcard/ad.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(15000, 0));
        final List<String> calls = new ArrayList<>();
        PlayerProxy proxy = PlayerProxy.create(new TTPlayerClient() {
            public void onEvent(int what, int arg1, int arg2, String info) {
                calls.add("event " + what);
            }

            public void onStatus(int what, int arg1, String info) {
                calls.add("status " + what + " " + arg1);
            }
        }, RuntimeEnvironment.getApplication());
        proxy.setIntParam(7, 42);
        assertEquals(42, proxy.getIntParam(7, -1));
        assertEquals(-1, proxy.getIntParam(8, -1));
        proxy.setDataSource(path);
        proxy.prepare();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("status 1 15000"), calls);
    }

    @Test
    public void playsOnlyBetweenStartAndStop() {
        String path = "/sdcard/ad.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(15000, 0));
        PlayerProxy proxy = PlayerProxy.create(new TTPlayerClient() {
            public void onEvent(int what, int arg1, int arg2, String info) {
            }

            public void onStatus(int what, int arg1, String info) {
            }
        }, RuntimeEnvironment.getApplication());
        assertFalse(proxy.isPlaying());
        proxy.setDataSource(path);
        proxy.prepare();
        proxy.start();
        assertTrue(proxy.isPlaying());
        proxy.stop();
        assertFalse(proxy.isPlaying());
    }
}
