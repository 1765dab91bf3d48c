package com.ixtavio.cmn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixtavio.cmn.an.crypto.HashUtils;
import com.ixtavio.cmn.func.cache.CacheFiles;
import com.ixtavio.cmn.func.cache.RangeDownloader;
import com.ixtavio.cmn.func.net.ConfigInfo;
import com.ixtavio.cmn.func.net.Dispatcher;
import com.ixtavio.cmn.func.net.RequestInfo;
import com.ixtavio.cmn.net.http.HttpRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The URL connection engine downloads a file, checked by length and MD5. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {

    @Test
    public void downloadsToTheRequestedPath() throws Exception {
        byte[] body = new byte[30000];
        new Random(5).nextBytes(body);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page.js", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            File target = new File(app.getCacheDir(), "page.js");
            File reference = new File(app.getCacheDir(), "reference");
            Files.write(reference.toPath(), body);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.js";
            HttpRequest request = new HttpRequest.Builder().setUrl(url).setCacheKey(url).setMethod("GET").build();
            RequestInfo info = new RequestInfo.Builder().setConfig(request).setType(0)
                    .setContent(target.getPath()).setName(HashUtils.getFileMd5(reference)).build();

            ConfigInfo result = Dispatcher.sendRequest(app, info);

            assertTrue(result.enabled);
            assertEquals(body.length, result.timestamp);
            assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void rangeKeepsItsLastByteWhenItArrivesAlone() throws Exception {
        byte[] body = new byte[10];
        new Random(7).nextBytes(body);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/part.bin", exchange -> {
            exchange.sendResponseHeaders(206, body.length);
            exchange.getResponseBody().write(body, 0, 9);
            exchange.getResponseBody().flush();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
            exchange.getResponseBody().write(body, 9, 1);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/part.bin";
            HttpRequest request = new HttpRequest.Builder().setUrl(url).setCacheKey(url).setMethod("GET").build();
            RequestInfo info = new RequestInfo.Builder().setConfig(request).setType(0)
                    .setContent(new File(app.getCacheDir(), "part.bin").getPath()).build();
            RangeDownloader range = new RangeDownloader(app, info, 0, 0, 9, new CountDownLatch(1));

            range.run();

            assertTrue(range.isFinished());
            byte[] written = Files.readAllBytes(CacheFiles.resolveDownloadFile(app, info).toPath());
            assertArrayEquals(body, Arrays.copyOf(written, 10));
        } finally {
            server.stop(0);
        }
    }
}
