package com.ixtavio.cmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.ixtavio.cmn.func.dl.DownloadManager;
import com.ixtavio.cmn.func.dl.base.DownloadCallback;
import com.ixtavio.cmn.func.dl.base.DownloadConfig;
import com.ixtavio.cmn.func.dl.base.DownloadRequest;
import com.ixtavio.cmn.func.dl.base.DownloadResponse;
import com.ixtavio.cmn.func.dl.base.exception.DlException;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * As far as it runs: an enqueued download reaches the local server, learns the length and
 * starts its chunks; pause then stops it. (The chunk readers and file writers stop at their empty
 * string tables, so no bytes are written.)
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Test
    public void enqueueFetchesLengthAndPauseStops() throws Exception {
        byte[] body = new byte[30000];
        new Random(5).nextBytes(body);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/f.bin", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
            final CountDownLatch resumed = new CountDownLatch(1);
            final CountDownLatch paused = new CountDownLatch(1);
            final AtomicLong total = new AtomicLong();
            final StringBuilder errors = new StringBuilder();
            DownloadManager manager = new DownloadManager(app);
            manager.init(new DownloadConfig());
            manager.addListener(new DownloadCallback() {
                @Override
                public void onResume(DownloadRequest request, DownloadResponse response) {
                    resumed.countDown();
                }

                @Override
                public void onCancel(DownloadRequest request, DownloadResponse response) {
                    total.set(response.totalLength);
                    paused.countDown();
                }

                @Override
                public void onError(DownloadRequest request, DownloadResponse response, DlException e) {
                    errors.append(e.getCode()).append(e.getCause());
                }
            });
            DownloadRequest request = new DownloadRequest();
            request.id = 7;
            request.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/f.bin";
            File dir = new File(app.getCacheDir(), "dl");
            request.directory = dir.getPath();
            request.allowMobileNetwork = true;
            manager.enqueue(request);
            assertTrue("no resume; errors: " + errors, resumed.await(10, TimeUnit.SECONDS));
            // the chunk plan's two working files appear once the length is known
            for (int i = 0; i < 100 && (dir.list() == null || dir.list().length < 2); i++) {
                Thread.sleep(100);
            }
            assertTrue("no chunk plan; errors: " + errors, dir.list() != null && dir.list().length == 2);

            manager.pause(request);
            assertTrue(paused.await(10, TimeUnit.SECONDS));
            assertEquals(body.length, total.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void missingFileFailsWithHttpError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            final CountDownLatch failed = new CountDownLatch(1);
            final AtomicLong code = new AtomicLong();
            DownloadManager manager = new DownloadManager(app);
            manager.addListener(new DownloadCallback() {
                @Override
                public void onError(DownloadRequest request, DownloadResponse response, DlException e) {
                    code.set(e.getCode());
                    failed.countDown();
                }
            });
            DownloadRequest request = new DownloadRequest();
            request.id = 8;
            request.url = "http://127.0.0.1:" + server.getAddress().getPort() + "/none.bin";
            request.directory = app.getCacheDir().getPath();
            request.allowMobileNetwork = true;
            manager.enqueue(request);
            assertTrue(failed.await(10, TimeUnit.SECONDS));
            assertEquals(1001, code.get());
        } finally {
            server.stop(0);
        }
    }
}
