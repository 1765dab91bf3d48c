package com.ss.android.socialbase.appdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.socialbase.appdownloader.notification.NotificationHelper;
import com.ss.android.socialbase.appdownloader.view.BackgroundPermissionFragment;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The permission screen is opened for this app, and its return reaches the waiting callback. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPermissionFragmentTest {

    @Test
    public void opensSettingsAndForwardsResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadCore.setAppContext(activity);
        BackgroundPermissionFragment fragment = new BackgroundPermissionFragment();
        activity.getFragmentManager().beginTransaction().add(fragment, "perm").commitNow();

        fragment.launchPermissionSettings();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        Intent intent = started.intent;
        assertTrue(intent.getExtras().keySet().size() >= 5);
        assertTrue(intent.getExtras().toString().contains(activity.getPackageName()));

        final List<Boolean> results = new ArrayList<>();
        NotificationHelper.setPendingResult(results::add);
        fragment.onActivityResult(1000, Activity.RESULT_OK, null);
        assertEquals(1, results.size());
        assertEquals(NotificationHelper.areNotificationsEnabled(), results.get(0));
    }
}
