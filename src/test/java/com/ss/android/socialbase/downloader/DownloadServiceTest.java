package com.ss.android.socialbase.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.downloader.DownloadServiceHandler;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A dispatch while the service is down starts it; the queued task runs once it runs; foreground on and off. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void queuedTaskRunsWhenServiceStarts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadServiceHandler handler = DownloadCore.getDownloadServiceHandler();
        File dir = Files.createTempDirectory("svc").toFile();
        final CountDownLatch done = new CountDownLatch(1);
        try (LocalFileServer server = new LocalFileServer(10 * 1024)) {
            Downloader.with(app).url(server.url("/a.bin")).name("a.bin").savePath(dir.getPath())
                    .subThreadListener(new AbsDownloadListener() {
                        @Override
                        public void onSuccessed(DownloadInfo info) {
                            done.countDown();
                        }
                    }).download();
            assertFalse(handler.isRunning());
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
            assertFalse(done.await(300, TimeUnit.MILLISECONDS));

            ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, started)
                    .create().startCommand(0, 1);
            assertTrue(handler.isRunning());
            assertTrue(done.await(20, TimeUnit.SECONDS));

            Notification notification = new Notification.Builder(app, "downloads").build();
            handler.startForeground(7, notification);
            assertTrue(handler.isForeground());
            assertSame(notification, shadowOf(service.get()).getLastForegroundNotification());
            handler.stopForeground(true);
            assertFalse(handler.isForeground());

            service.destroy();
            assertFalse(handler.isRunning());
        }
    }
}
