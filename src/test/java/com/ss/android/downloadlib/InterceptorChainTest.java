package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.intercept.InterceptorChain;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * An apk download of an app that is installed already is stopped and the app opened;
 * one that is not goes on. (The switches of the other guards are hidden setting names, so they stay off.)
 */
@RunWith(RobolectricTestRunner.class)
public class InterceptorChainTest {

    @Test
    public void installedAppStopsDownloadOthersProceed() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadCore.setAppContext(app);
        AdConfig2.setContext(app);
        AdConfig2.setOpenEventListener((context, model, controller, eventConfig, packageName, scene) -> { });
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        pm.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(game, launcher);
        final List<AdModel> proceeded = new ArrayList<>();

        AdModel installed = model(1, "com.example.game", "http://127.0.0.1/game.apk");
        InterceptorChain.getInstance().dispatchDownload(installed, 101, proceeded::add);
        assertEquals(0, proceeded.size());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("com.example.game", opened.getComponent().getPackageName());

        AdModel notInstalled = model(2, "com.example.other", "http://127.0.0.1/other.apk");
        InterceptorChain.getInstance().dispatchDownload(notInstalled, 102, proceeded::add);
        assertEquals(1, proceeded.size());
    }

    private static AdModel model(int id, String pkg, String url) {
        DownloadInfo info = new DownloadInfo();
        info.setId(100 + id);
        info.setUrl(url);
        info.setMimeType("application/vnd.android.package-archive");
        DownloadCore.getDownloadCache().updateDownloadInfo(info);
        return new AdModel(new AdDownloadModel().setId(id).setPackageName(pkg).setDownloadUrl(url), null, null);
    }
}
