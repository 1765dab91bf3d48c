package com.ss.android.socialbase.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.socialbase.downloader.depend.AbsDownloadListener;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The segment engine: ranges across workers, a backup URL, resume after a break. */
@RunWith(RobolectricTestRunner.class)
public class MultiSegmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
    private ServiceController<DownloadService> service;
    private File dir;

    private final AbsDownloadListener listener = new AbsDownloadListener() {
        @Override
        public void onSuccessed(DownloadInfo info) {
            results.add(info);
        }

        @Override
        public void onFailed(DownloadInfo info, BaseException e) {
            results.add(e);
        }

        @Override
        public void onPause(DownloadInfo info) {
            results.add("paused");
        }
    };

    @Before
    public void setUp() throws Exception {
        dir = Files.createTempDirectory("seg").toFile();
        final JSONObject settings = new JSONObject("{\"segment_config\":{\"thread_count\":3,"
                + "\"segment_unit_size\":65536,\"segment_min_size\":16384}}");
        new DownloaderBuilder(app).downloadSetting(() -> settings).build();
        service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
    }

    @After
    public void tearDown() {
        service.destroy();
        new DownloaderBuilder(app).build();
    }

    private Object next() throws InterruptedException {
        Object result = results.poll(20, TimeUnit.SECONDS);
        assertNotNull(result);
        return result;
    }

    @Test
    public void splitsRangesAcrossWorkers() throws Exception {
        try (LocalFileServer server = new LocalFileServer(600 * 1024)) {
            server.pauseMs = 10;
            Downloader.with(app).url(server.url("/big.bin")).name("big.bin").savePath(dir.getPath())
                    .subThreadListener(listener).download();
            Object result = next();
            assertTrue(String.valueOf(result), result instanceof DownloadInfo);
            assertTrue(server.rangeRequests.get() >= 2);
            assertArrayEquals(server.body, Files.readAllBytes(new File(dir, "big.bin").toPath()));
        }
    }

    @Test
    public void switchesToBackupUrl() throws Exception {
        try (LocalFileServer server = new LocalFileServer(100 * 1024)) {
            Downloader.with(app).url(server.url("/fail/b.bin")).name("b.bin").savePath(dir.getPath())
                    .backUpUrls(Collections.singletonList(server.url("/b.bin"))).backUpUrlRetryCount(1)
                    .subThreadListener(listener).download();
            Object result = next();
            assertTrue(String.valueOf(result), result instanceof DownloadInfo);
            assertArrayEquals(server.body, Files.readAllBytes(new File(dir, "b.bin").toPath()));
        }
    }

    @Test
    public void resumesAfterBreak() throws Exception {
        new DownloaderBuilder(app).build();
        try (LocalFileServer server = new LocalFileServer(400 * 1024)) {
            server.dropAfter = 150 * 1024;
            int id = Downloader.with(app).url(server.url("/drop/c.bin")).name("c.bin").savePath(dir.getPath())
                    .subThreadListener(listener).download();
            Object first = next();
            assertTrue(String.valueOf(first), first instanceof BaseException);
            long written = Downloader.getInstance(app).getDownloadInfo(id).getCurBytes();
            assertTrue("written " + written, written > 0);
            Downloader.getInstance(app).restart(id);
            Object second = next();
            assertTrue(String.valueOf(second), second instanceof DownloadInfo);
            assertTrue(server.rangeStarts + " " + written, server.rangeStarts.contains(written));
            assertArrayEquals(server.body, Files.readAllBytes(new File(dir, "c.bin").toPath()));
        }
    }

    @Test
    public void pausedDownloadResumes() throws Exception {
        new DownloaderBuilder(app).build();
        try (LocalFileServer server = new LocalFileServer(500 * 1024)) {
            server.pauseMs = 20;
            int id = Downloader.with(app).url(server.url("/p.bin")).name("p.bin").savePath(dir.getPath())
                    .subThreadListener(listener).download();
            DownloadInfo info = Downloader.getInstance(app).getDownloadInfo(id);
            for (int i = 0; i < 200 && info.getCurBytes() < 100 * 1024; i++) {
                Thread.sleep(10);
            }
            Downloader.getInstance(app).pause(id);
            assertEquals("paused", next());
            assertEquals(-2, Downloader.getInstance(app).getDownloadInfo(id).getStatus());
            server.pauseMs = 0;
            Downloader.getInstance(app).restart(id);
            Object result = next();
            assertTrue(String.valueOf(result), result instanceof DownloadInfo);
            assertTrue(server.rangeStarts.get(server.rangeStarts.size() - 1) > 0);
            assertArrayEquals(server.body, Files.readAllBytes(new File(dir, "p.bin").toPath()));
        }
    }
}
