package com.ixtavio.mobad.format;

import static com.ixtavio.mobad.SdkTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtavio.mobad.ad.BannerAdCallback;
import com.ixtavio.mobad.ad.download.BannerAdManager;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OwnBannerTest {
    private static AdData reply(AdDataBundle ad) {
        AdData data = new AdData(10000, "req", 0, 0);
        data.setAdList(new ArrayList<>(Collections.singletonList(ad.adItem)));
        return data;
    }

    /**
     * As far as it runs: the own banner (ad/InterstitialAd2) stops at AdClickHandler's class init
     * (see OwnFormatStartsTest); its template manager shows each ad the banner would hand it in the
     * template of its creative type (2 image, 3 icon, 6 medium image, 7 small image, each with the ad
     * mark) and drops the old one; another type leaves the banner empty.
     */
    @Test
    public void bannerShowsTheTemplateOfEachCreativeType() {
        Events events = new Events();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAdManager manager = new BannerAdManager(activity, events.listener(BannerAdCallback.class));
        activity.setContentView(manager.getView());
        List<String> shown = new ArrayList<>();
        for (int type : new int[]{2, 3, 6, 7, 9}) {
            manager.bindAd(reply(OwnAdData.ad("b" + type, "Banner " + type, type, "http://127.0.0.1/b.png")));
            shadowOf(Looper.getMainLooper()).idle();
            List<String> texts = new ArrayList<>();
            texts(manager.getView(), texts);
            shown.add(texts.isEmpty() ? "none" : texts.get(0) + "/" + texts.get(texts.size() - 1));
        }
        assertEquals("[ad/ad, Banner 3/ad, Banner 6/ad, Banner 7/ad, none]", shown.toString());
        assertEquals(View.VISIBLE, manager.getView().getVisibility());
        manager.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, manager.getView().getVisibility());
    }

    /** A banner bound while hidden reports its exposure once it comes into view. */
    @Test
    public void bannerShownAfterBeingHiddenIsExposed() {
        Events events = new Events();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerAdManager manager = new BannerAdManager(activity, events.listener(BannerAdCallback.class));
        FrameLayout parent = new FrameLayout(activity);
        parent.setVisibility(View.INVISIBLE);
        parent.addView(manager.getView());
        activity.setContentView(parent);
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        manager.bindAd(reply(OwnAdData.ad("b3", "Banner 3", 3, "http://127.0.0.1/b.png")));
        shadowOf(Looper.getMainLooper()).idle();
        parent.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(events.calls.toString(), events.first("onAdExposed"));
    }
}
