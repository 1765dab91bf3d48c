package org.cocos2dx.javascript;

import android.os.Looper;
import android.view.KeyEvent;

import com.ralnotor.McUIManager;
import com.ralnotor.tzvbs.TakeValueManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private ActivityController<AppActivity> game;

    @Before
    public void startGame() {
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        game = Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** The game screen hands its GL view and lifecycle to SDKWrapper and the manager. */
    @Test
    public void gameScreenFansOutLifecycle() {
        SDKWrapper wrapper = SDKWrapper.getInstance();
        assertTrue(wrapper.glSurfaceView instanceof Cocos2dxGLSurfaceView);
        assertSame(game.get(), wrapper.context);
        assertSame(game.get(), McUIManager.actContext);
        assertEquals(1, ShadowToast.shownToastCount());
        game.pause().stop().destroy();
        assertNull(wrapper.context);
    }

    /** A purchase is answered unpaid and the failure script with its id reaches the game; the order query finds nothing. */
    @Test
    public void payAnsweredUnpaid() {
        AppActivity.pay(7, 6f, "gold");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, Cocos2dxJavascriptJavaBridge.scripts.size());
        assertTrue(Cocos2dxJavascriptJavaBridge.scripts.get(0).contains("(7)"));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** More games opens the channel's page; BACK ends the game. */
    @Test
    public void moreGamesAndExitOnBack() {
        AppActivity.moreGame();
        shadowOf(Looper.getMainLooper()).idle();
        game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(game.get().isFinishing());
    }

    /** The ad value comes from the config value; the hidden one gives no number 1..10, so 0. */
    @Test
    public void adValueForTheGame() {
        TakeValueManager.getInstance().init(game.get(), value -> { });
        assertEquals(0, AppActivity.getAdGGNum());
    }

    /** The game's privacy call opens the policy page; its layout is an asset with a hidden name, so it stops there. */
    @Test
    public void privacyPageStopsOnHiddenLayout() {
        assertThrows(IllegalArgumentException.class, AppActivity::YinSi);
    }
}
