package com.ralnotor.skl;

import android.os.Looper;
import android.widget.TextView;

import com.ixtavio.mobaddemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameSplashActivityTest {
    /**
     * The splash shows the app's name, its ad answers not ready, and the jump goes ahead;
     * the game class it jumps to is named by a hidden string (none in this project), so it stops.
     */
    @Test
    public void splashFailsOverToTheJump() {
        ActivityController<GameSplashActivity> splash = Robolectric.buildActivity(GameSplashActivity.class).create();
        assertEquals("MobAdDemo", ((TextView) splash.get().findViewById(R.id.appnam)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.get().isFinishing());
        assertThrows(NullPointerException.class, () -> splash.start().resume());
    }
}
