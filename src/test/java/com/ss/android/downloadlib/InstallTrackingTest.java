package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.ss.android.download.api.config.EventLogger;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.socialbase.downloader.LocalFileServer;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The ad layer waits for the app of an ad download it started and reports its install once, under the ad's id. */
@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest {

    @Test
    public void installOfAdAppIsReportedOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new DownloaderBuilder(app).build();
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
        // the app is on the device by the time the ad layer's install wait looks (its sleeps pass at once here)
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.tracked";
        shadowOf(app.getPackageManager()).installPackage(installed);
        final CountDownLatch done = new CountDownLatch(1);
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        try (LocalFileServer server = new LocalFileServer(8 * 1024)) {
            String url = server.url("/game.apk");
            DownloadInfoProvider provider = DownloadInfoProvider.getInstance(app);
            provider.bind(app, 1, (info, percent) -> {
                if (info.getStatus() == -3) {
                    done.countDown();
                }
            }, new AdDownloadModel().setId(77L).setName("Game").setPackageName("com.example.tracked").setDownloadUrl(url));
            provider.startAction(url, 77L, DownloadInfoProvider.ACTION_START, null, null);
            assertTrue(done.await(20, TimeUnit.SECONDS));
        } finally {
            service.destroy();
        }
        settle(events);
        assertTrue(DownloadModelManager.getInstance().getNativeModel(77L).installReported.get());
        int reported = events.size();
        assertTrue(reported >= 1);
        for (DownloadEventModel event : events) {
            assertEquals(77L, event.getAdId());
        }
        // the system's package-added news of the same install reports nothing more
        Thread worker = new Thread(() -> DownloadEventHandler.getInstance().onPackageInstalled("com.example.tracked"));
        worker.start();
        worker.join();
        settle(events);
        assertEquals(reported, events.size());
    }

    /** Waits until the background checks have sent their events. */
    private static void settle(List<DownloadEventModel> events) throws Exception {
        int seen;
        do {
            seen = events.size();
            Thread.sleep(300);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        } while (events.size() != seen);
    }
}
