package com.ss.android.socialbase.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ss.android.socialbase.downloader.constants.DownloadConstants;
import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A package download that failed for the network is restarted by NetworkRetryScheduler after its delay. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRetryTest {

    @Test
    public void failedDownloadIsRetried() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("retry").toFile();
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
        Downloader.with(app).url("http://127.0.0.1:" + port + "/app.apk").name("app.apk").savePath(dir.getPath())
                .mimeType(DownloadConstants.RETRY_MIME_TYPE).subThreadListener(new AbsDownloadListener() {
                    @Override
                    public void onSuccessed(DownloadInfo info) {
                        results.add(info);
                    }

                    @Override
                    public void onFailed(DownloadInfo info, BaseException e) {
                        results.add(e);
                    }
                }).download();
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        Object first = results.poll(20, TimeUnit.SECONDS);
        assertTrue(String.valueOf(first), first instanceof BaseException);
        assertEquals(1022, ((BaseException) first).getErrorCode());

        try (LocalFileServer server = new LocalFileServer(50 * 1024, port)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            Object second = results.poll(20, TimeUnit.SECONDS);
            assertNotNull(second);
            assertTrue(String.valueOf(second), second instanceof DownloadInfo);
            assertArrayEquals(server.body, Files.readAllBytes(new File(dir, "app.apk").toPath()));
        } finally {
            service.destroy();
        }
    }
}
