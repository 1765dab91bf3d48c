package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.ss.android.download.api.config.EventLogger;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Job 11: an installed ad app is reported once to the host's event log, under the ad's id. */
@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest {

    @Test
    public void installOfAdAppIsReportedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadCore.setAppContext(app);
        AdConfig2.setContext(app);
        final List<DownloadEventModel> events = new CopyOnWriteArrayList<>();
        AdConfig2.setEventLogger(new EventLogger() {
            @Override
            public void onEvent(DownloadEventModel event) {
                events.add(event);
            }

            @Override
            public void onV3Event(DownloadEventModel event) {
                events.add(event);
            }
        });
        AdModel model = new AdModel(77L, 5, new JSONObject());
        model.setPackageName("com.example.game");
        DownloadModelManager.getInstance().addModel(model);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        shadowOf(app.getPackageManager()).installPackage(info);

        installedOnWorker("com.example.game", events);
        assertTrue(model.installReported.get());
        int reported = events.size();
        assertTrue(reported >= 1);
        for (DownloadEventModel event : events) {
            assertEquals(77L, event.getAdId());
        }
        installedOnWorker("com.example.game", events);
        assertEquals(reported, events.size());
    }

    /** Installs are handled off the main thread; waits until the follow-up check has sent its events too. */
    private static void installedOnWorker(String pkg, List<DownloadEventModel> events) throws Exception {
        Thread worker = new Thread(() -> DownloadEventHandler.getInstance().onPackageInstalled(pkg));
        worker.start();
        worker.join();
        int seen;
        do {
            seen = events.size();
            Thread.sleep(300);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        } while (events.size() != seen);
    }
}
