package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.ss.android.download.api.model.DeepLink;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.openapp.DownloadEventHelper;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * A click opens the ad's deep link; without a handler for it, the installed app is launched. The host hands no open
 * listener or open-result callback (as the ad layer's setup leaves them), and the opens end without an exception.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAppTest {

    @Test
    public void opensDeepLinkElseLaunchesApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadCore.setAppContext(app);
        AdConfig2.setContext(app);
        AdConfig2.setOpenEventListener(null);
        AdConfig2.setOpenResultCallback(null);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        pm.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(game, launcher);
        AdModel withLink = new AdModel(new AdDownloadModel().setId(9L).setPackageName("com.example.game")
                .setDeepLink(new DeepLink("game://level/3", null)), null, null);

        IntentFilter linkFilter = new IntentFilter(Intent.ACTION_VIEW);
        linkFilter.addDataScheme("game");
        linkFilter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(game, linkFilter);
        DownloadEventHelper.handleDownloadClick(withLink);
        Intent link = shadowOf(app).getNextStartedActivity();
        assertNotNull(link);
        assertEquals(Uri.parse("game://level/3"), link.getData());

        AdModel noLink = new AdModel(new AdDownloadModel().setId(10L).setPackageName("com.example.game")
                .setDeepLink(new DeepLink("other://x", null)), null, null);
        DownloadEventHelper.handleDownloadClick(noLink);
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertNotNull(launched);
        assertEquals("com.example.game", launched.getComponent().getPackageName());
    }
}
