package com.ixtavio.mobad.entry;

import android.app.Activity;
import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * As far as it runs: the manager's init cannot register the own provider (its class does not
 * load: AdUtils' static string table is empty; the other two providers are registered on API 30 and
 * below only). With no provider, every mediated create runs the default strategy over the registry
 * and gets no ad; the content and activity-splash presenters are made regardless.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    @After
    public void tearDown() {
        AdManager.destroy(RuntimeEnvironment.getApplication());
    }

    @Test
    public void withoutARegisteredProviderEachCreateGivesNoAd() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(AdManager.getInstance().isInitialized());

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AdFacade facade = new AdFacade();
        assertNull(facade.createNativeAd(activity, "pos-1", null));
        assertNull(facade.createActivityInterstitialAd(activity, "pos-1", null));
        assertNull(facade.createRewardAd(app, "pos-1", null));
        assertNull(facade.createFeedAd(app, "pos-1", null));
        assertNotNull(facade.createFullScreenAd(app, "pos-1", null, null));
        assertNotNull(facade.createActivityFullScreenAd(activity, "pos-1", null, null));
    }
}
