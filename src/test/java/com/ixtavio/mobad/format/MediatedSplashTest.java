package com.ixtavio.mobad.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ixtavio.mobad.api.splash.AdCallback;
import com.ixtavio.mobad.api.splash.AdRequest;
import com.ixtavio.mobad.entry.ProviderRegistry;
import com.ixtavio.mobad.provider.SplashAdPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * As far as it runs: the mediated splash builds its request (app name, the app's bottom view or a
 * title banner) and shows the bottom view in a white top container over the content, then asks the
 * strategy service for the position's providers, which stops at the service's empty hidden table.
 */
@RunWith(RobolectricTestRunner.class)
public class MediatedSplashTest {
    private final Events events = new Events();

    private Activity screen(boolean fullScreen) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return activity;
    }

    @Test
    public void bottomViewShownUntilTheStrategyLookup() {
        Activity activity = screen(true);
        AdRequest request = new AdRequest.Builder().setSlotId("splash-7").setShowTopContainer(true).setHasTopView(true).build();
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new SplashAdPresenter(activity, "splash-7", request,
                events.listener(AdCallback.class), new ProviderRegistry()));
        ViewGroup content = activity.findViewById(android.R.id.content);
        RelativeLayout top = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(1, top.getChildCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, top.getLayoutParams().height);
    }

    /** A splash needs a full-screen window: elsewhere it answers -1 and builds nothing. */
    @Test
    public void windowNotFullScreenIsRefused() {
        new SplashAdPresenter(screen(false), "splash-7", new AdRequest.Builder().setSlotId("splash-7").build(),
                events.listener(AdCallback.class), new ProviderRegistry());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.calls.get(0).startsWith("onFailed -1 "));
    }
}
