package com.ixtavio.mobad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixtavio.mobad.ad.ActivityAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Load, time-out, load again, show, complete and release through the loaders' state machine. */
@RunWith(RobolectricTestRunner.class)
public class LoaderLifecycleTest {
    private final List<String> events = new ArrayList<>();

    private class Loader extends ActivityLoader {
        Loader() {
            super(new ActivityAd.Listener() {
                public void onReady(long time) { events.add("ready"); }
                public void onLoaded(String data) { events.add("loaded"); }
                public void onSuccess() { events.add("success"); }
                public void onFailed(int code, String message) { events.add("failed " + code); }
                public void onDismiss() { events.add("dismiss"); }
            });
        }

        @Override
        protected boolean doLoad(String url) {
            return true;
        }

        @Override
        protected boolean doLoad(Activity activity) {
            return true;
        }
    }

    @Test
    public void loadTimesOutThenLoadsShowsCompletesAndReleases() {
        Loader loader = new Loader();
        loader.load(1000);
        assertEquals(1, loader.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        assertEquals(6, loader.getState());
        loader.notifySuccess();
        assertFalse(loader.isReady());

        loader.load(1000);
        loader.notifySuccess();
        assertTrue(loader.isReady());
        loader.load(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(3, loader.getState());
        loader.onCompleted();
        loader.release();
        loader.load();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[failed -1, success, dismiss, failed 11001]", events.toString());
    }
}
