package com.zk.adengine.lk_view;

import static org.junit.Assert.assertEquals;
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

/** Job 18: a drag over the ad container attaches the particle view, emits, and detaches it once faded. */
@RunWith(RobolectricTestRunner.class)
public class ParticleViewTest {
    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void dragAttachesEmitsAndDetaches() throws Exception {
        AdContext context = new AdContext(RuntimeEnvironment.getApplication());
        ParticleView view = new ParticleView(context);
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<particle/>"));
        parser.next();
        assertTrue(view.loadAttributes(parser, "particle"));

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
}
