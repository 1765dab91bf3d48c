package com.ixtavio.mobad.format;

import static com.ixtavio.mobad.SdkTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ixtavio.mobad.interstitial.view.ImageTitleAdView;
import com.ixtavio.mobad.interstitial.view.InterstitialAdFactory;
import com.ixtavio.mobad.interstitial.view.InterstitialDialog;
import com.ixtavio.mobad.interstitial.view.InterstitialRelativeView;
import com.ixtavio.mobad.interstitial.view.LargeImageAdView;
import com.ixtavio.mobad.interstitial.view.SingleImageAdView;
import com.ixtavio.mobad.interstitial.view.ThreeImageAdView;
import com.ixtavio.mobad.interstitial.view.TwoTextAdView;
import com.ixtavio.mobad.model.AdDataConverter;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;
import com.ixtavio.mobad.ui.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * As far as it runs: InterstitialAdImpl stops at AdClickHandler's class init (see
 * OwnFormatStartsTest); its templates are picked from the ad's images: the embedded dialog shows three
 * images, an image with its title, or a single image; the full-screen one a large image or two texts.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnInterstitialTest {
    private static Class<?> embedded(Activity activity, AdDataBundle ad) {
        AdView view = InterstitialAdFactory.createEmbeddedAd(activity, ad.adItem, ad.material, null);
        return view.getClass();
    }

    private static Class<?> fullScreen(Activity activity, AdDataBundle ad) {
        return InterstitialAdFactory.createFullScreenAd(activity, ad.adItem, ad.material, null).getClass();
    }

    @Test
    public void templateFollowsTheAdsImages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdDataBundle three = OwnAdData.ad("i3", "three", "http://127.0.0.1/a.png", "http://127.0.0.1/b.png", "http://127.0.0.1/c.png");
        AdDataBundle one = OwnAdData.ad("i1", "one", "http://127.0.0.1/a.png");
        AdDataBundle none = OwnAdData.ad("i0", "none");
        assertEquals(ThreeImageAdView.class, embedded(activity, three));
        assertEquals(ImageTitleAdView.class, embedded(activity, one));
        assertEquals(SingleImageAdView.class, embedded(activity, none));
        assertEquals(LargeImageAdView.class, fullScreen(activity, one));
        assertEquals(TwoTextAdView.class, fullScreen(activity, none));

        Events events = new Events();
        AdView shown = new InterstitialRelativeView(activity, none.adItem, null, null);
        shown.setListener(events.listener(AdView.AdCallback.class));
        shown.onMaterialLoaded(AdDataConverter.buildAdInfo(activity, none.adItem, none.material, true));
        List<String> texts = new ArrayList<>();
        texts(shown.getView(), texts);
        assertTrue(texts.toString(), texts.contains("none") && texts.contains("none described"));
        assertNull(events.first("onError"));
    }

    @Test
    public void aSecondShowOnTheSameActivityKeepsOneDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialDialog dialog = new InterstitialDialog();
        dialog.show(activity, new View(activity));
        dialog.show(activity, new View(activity));
        Set<Dialog> showing = new HashSet<>();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing()) {
                showing.add(shown);
            }
        }
        assertEquals(1, showing.size());
    }
}
