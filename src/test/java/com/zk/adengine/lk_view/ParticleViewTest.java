package com.zk.adengine.lk_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Xml;
import android.view.MotionEvent;

import com.zk.adengine.lk_sdk.AdContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/** A drag over the ad container attaches the particle view, emits, and detaches it once faded. */
@RunWith(RobolectricTestRunner.class)
public class ParticleViewTest {
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static ParticleView loadedView(AdContext context) throws Exception {
        ParticleView view = new ParticleView(context);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<particle/>"));
        parser.next();
        assertTrue(view.loadAttributes(parser, "particle"));
        return view;
    }

    private static List<Thread> updateThreads() {
        List<Thread> threads = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().endsWith("ParticleView$UpdateThread")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    @Test
    public void dragAttachesEmitsAndDetaches() throws Exception {
        AdContext context = new AdContext(RuntimeEnvironment.getApplication());
        ParticleView view = loadedView(context);

        context.container.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        context.container.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 100));
        assertEquals(view, context.container.getChildAt(0));
        context.container.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 160, 100));
        for (int i = 0; i < 300 && context.container.getChildCount() > 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, context.container.getChildCount());
    }

    @Test
    public void aDragRightAfterTheLastParticleFadedLeavesOneUpdateThread() throws Exception {
        AdContext context = new AdContext(RuntimeEnvironment.getApplication());
        loadedView(context);
        context.container.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        context.container.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 100));
        context.container.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 160, 100));
        for (int i = 0; i < 3000 && context.container.getChildCount() > 0; i++) {
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The worker that emptied the list is now in its 50 ms sleep; a drag restarts emission.
        List<Thread> finished = updateThreads();
        context.container.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 150, 100));
        context.container.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 160, 100));
        Thread.sleep(200);
        for (Thread thread : finished) {
            assertFalse(thread.isAlive());
        }
    }
}
