package com.ss.android.socialbase.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Downloader.with(ctx)...download() fetches a URL from a local server into a file. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileTest {

    private ServiceController<DownloadService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void downloadsUrlToFile() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("dl").toFile();
        final CountDownLatch done = new CountDownLatch(1);
        final DownloadInfo[] result = new DownloadInfo[1];
        final BaseException[] error = new BaseException[1];
        try (LocalFileServer server = new LocalFileServer(300 * 1024)) {
            int id = Downloader.with(ctx).url(server.url("/file.bin")).name("file.bin")
                    .savePath(dir.getPath()).subThreadListener(new AbsDownloadListener() {
                        @Override
                        public void onSuccessed(DownloadInfo info) {
                            result[0] = info;
                            done.countDown();
                        }

                        @Override
                        public void onFailed(DownloadInfo info, BaseException e) {
                            error[0] = e;
                            done.countDown();
                        }
                    }).download();
            service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
            assertTrue(done.await(20, TimeUnit.SECONDS));
            assertEquals(null, error[0]);
            assertEquals(id, result[0].getId());
            assertEquals(-3, result[0].getStatus());
            assertArrayEquals(server.body, Files.readAllBytes(new File(dir, "file.bin").toPath()));
            assertEquals(server.body.length, Downloader.getInstance(ctx).getDownloadInfo(id).getCurBytes());
        }
    }

    @Test
    public void interceptorStopsDownload() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        int id = Downloader.with(ctx).url("http://127.0.0.1:1/x.bin").name("x.bin")
                .savePath(Files.createTempDirectory("dl").toString()).interceptor(() -> true).download();
        assertEquals(0, id);
        assertEquals(null, org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
