package com.ixtavio.mobad.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ixtavio.mobad.ad.view.FeedAdView;
import com.ixtavio.mobad.ad.view.TemplateView;
import com.ixtavio.mobad.ad3.helper.FeedAdHelper;
import com.ixtavio.mobad.ad3.item.FeedAdItem;
import com.ixtavio.mobad.api.nativead.AdLoadListener;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;
import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.ui.MaterialLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * As far as it runs: FeedAdLoader and NativeTemplateAdImpl stop at AdClickHandler's class init (see
 * OwnFormatStartsTest). An item's view is the rendered template (FeedAdView over the render engine) when
 * the ad carries template files and a material loader is given, else the plain TemplateView, whose
 * rendering stops at its empty hidden table. The rendered template takes the ad's data without an error; the
 * render model carries no template file, so nothing is drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnFeedTest {
    @Test
    public void itemViewFollowsTheAdsTemplate() {
        Events events = new Events();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdDataBundle plain = OwnAdData.ad("f12", "Feed twelve", 3);
        AdDataBundle templated = OwnAdData.templated("t12", "Feed template", "http://127.0.0.1/t12.zip");
        MaterialLoader loader = events.listener(MaterialLoader.class);
        AdView rendered = FeedAdHelper.createAdView(activity, templated, loader);
        assertEquals(FeedAdView.class, rendered.getClass());
        new FeedAdItem(activity, templated, "p12", null, rendered, events.listener(AdLoadListener.class)).render();
        assertNull(events.first("onAdError"));
        assertEquals(TemplateView.class, FeedAdHelper.createAdView(activity, templated, null).getClass());
        assertNull(FeedAdHelper.createAdView(activity, new AdDataBundle(null, null), loader));

        AdView view = FeedAdHelper.createAdView(activity, plain, loader);
        assertEquals(TemplateView.class, view.getClass());
        FeedAdItem item = new FeedAdItem(activity, plain, "p12", null, view, events.listener(AdLoadListener.class));
        assertThrows(ArrayIndexOutOfBoundsException.class, item::render);
    }

    @Test
    public void aShownFeedViewResumedBeforeItsAdArrivesWaitsForIt() {
        Events events = new Events();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdView view = FeedAdHelper.createAdView(activity, OwnAdData.templated("t13", "Feed early", "http://127.0.0.1/t13.zip"),
                events.listener(MaterialLoader.class));
        view.setListener(events.listener(AdView.AdCallback.class));
        activity.setContentView(view.getView());
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        view.resume();
        assertNull(events.first("onProgress"));
    }
}
