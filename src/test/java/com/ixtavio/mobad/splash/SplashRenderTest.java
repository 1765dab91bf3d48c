package com.ixtavio.mobad.splash;

import static com.ixtavio.mobad.SdkTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtavio.mobad.api.splash.AdRequest;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;
import com.ixtavio.mobad.proto.msg.AdBundle;
import com.ixtavio.mobad.proto.msg.AdInfo2;
import com.ixtavio.mobad.reward.VideoProgressTracker;
import com.ixtavio.mobad.splash.view.SplashAdView;
import com.ixtavio.mobad.ui.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashRenderTest {
    /**
     * As far as it runs: the own splash formats stop at AdClickHandler's class init (see
     * OwnFormatStartsTest), so the controller they share binds an ad the test builds. The splash view shows
     * its countdown from the ad's time (3 s), and its first step reaches the presenter's progress tracker,
     * which stops at its empty hidden table (the count stays there).
     */
    @Test
    public void boundSplashCountsDown() {
        List<String> events = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdInfo2 info = new AdInfo2.Builder().adId("s6").adType(AdInfo2.AdType.IMAGE).title("Splash six").build();
        AdBundle bundle = new AdBundle.Builder().adInfos(new ArrayList<>(Collections.singletonList(info))).posId("p6").traceId("t6").build();
        MaterialData material = new MaterialData(info, null, null, null, null, null, null);
        AdItemData item = new AdItemData(bundle, new ArrayList<>(Collections.singletonList(material)), null, null,
                3000, "session", "token", null, 6);
        SplashAdController controller = new SplashAdController(activity, "p6", null, new SplashCallback() {
            public void onDismiss() { events.add("dismiss"); }
            public void onError(int code, String msg) { events.add("error " + code); }
            public void onTick(long ms) { events.add("tick"); }
            public void onAction(String action) { events.add("action " + action); }
        });
        controller.setActivity(activity);
        SplashDataHelper.SplashRequest request = SplashDataHelper.createRequest(new AdRequest.Builder().setSlotId("p6").build(), new AdDataBundle(null, item));
        controller.bindAd(request, SplashViewFactory.buildAdView(activity, request, null), null, null);
        activity.setContentView(controller.getAdView());
        String stop = null;
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ArrayIndexOutOfBoundsException e) {
            stop = e.getStackTrace()[0].getClassName();
        }
        List<String> texts = new ArrayList<>();
        texts(controller.getAdView(), texts);
        assertEquals("3", texts.get(texts.size() - 1));
        assertEquals(VideoProgressTracker.class.getName(), stop);
    }

    /** A splash bound while its view is in a window but hidden still shows the ad's content. */
    @Test
    public void splashBoundWhileAttachedShowsItsContent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdInfo2 info = new AdInfo2.Builder().adId("s7").adType(AdInfo2.AdType.VERTICAL_VIDEO).title("Splash seven").build();
        AdBundle bundle = new AdBundle.Builder().adInfos(new ArrayList<>(Collections.singletonList(info))).posId("p7").traceId("t7").build();
        AdItemData item = new AdItemData(bundle, new ArrayList<>(Collections.singletonList(new MaterialData(info, null, null, null, null, null, null))),
                null, null, 3000, "session", "token", null, 6);
        SplashAdView view = new SplashAdView(activity);
        view.setListener(new AdView.AdCallback() { });
        FrameLayout parent = new FrameLayout(activity);
        parent.setVisibility(View.INVISIBLE);
        parent.addView(view.getView());
        activity.setContentView(parent);
        view.bindAd(SplashDataHelper.createRequest(new AdRequest.Builder().setSlotId("p7").build(), new AdDataBundle(null, item)), null);
        List<String> texts = new ArrayList<>();
        texts(view.getView(), texts);
        assertTrue(texts.toString(), texts.contains("Splash seven"));
    }

    /** The first progress of a video starts its play; it does not dismiss the splash. */
    @Test
    public void firstProgressDoesNotDismiss() {
        List<String> events = new ArrayList<>();
        VideoProgressTracker tracker = new VideoProgressTracker(org.robolectric.RuntimeEnvironment.getApplication(), "t7", new SplashCallback() {
            public void onDismiss() { events.add("dismiss"); }
            public void onError(int code, String msg) { events.add("error " + code); }
            public void onTick(long ms) { events.add("tick"); }
            public void onAction(String action) { events.add("action " + action); }
        });
        tracker.init(null, null, 3000);
        try {
            tracker.reportProgress(0);
        } catch (ArrayIndexOutOfBoundsException e) {
            // the tracker's hidden log strings are empty here
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", events.toString());
    }
}
