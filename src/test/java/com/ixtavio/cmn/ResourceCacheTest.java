package com.ixtavio.cmn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixtavio.cmn.an.crypto.HashUtils;
import com.ixtavio.cmn.download.resource.ResourceRequest;
import com.ixtavio.cmn.download.resource.ResourceResult;
import com.ixtavio.cmn.func.net.http.HttpRequest;
import com.ixtavio.cmn.resource.loader.ResourceLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A material is downloaded to its file and checked against its MD5. */
@RunWith(RobolectricTestRunner.class)
public class ResourceCacheTest {

    @Test
    public void downloadsVerifiesAndRejectsWrongMd5() throws Exception {
        byte[] body = new byte[40000];
        new Random(3).nextBytes(body);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/m.png", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/m.png";
            File target = new File(app.getCacheDir(), "m.png");
            File tmp = new File(app.getCacheDir(), "m.tmp");
            Files.write(tmp.toPath(), body);
            String md5 = HashUtils.getFileMd5(tmp);

            ResourceResult ok = ResourceLoader.load(app, new ResourceRequest.Builder()
                    .setRequest(new HttpRequest.Builder().setMethod("GET").setUrl(url).build())
                    .setSignature(md5).setAppName(target.getPath()).setPriority(0).build());
            assertTrue(ok.success);
            assertArrayEquals(body, Files.readAllBytes(target.toPath()));

            File other = new File(app.getCacheDir(), "n.png");
            ResourceResult bad = ResourceLoader.load(app, new ResourceRequest.Builder()
                    .setRequest(new HttpRequest.Builder().setMethod("GET").setUrl(url).build())
                    .setSignature("00000000000000000000000000000000").setAppName(other.getPath())
                    .setPriority(0).build());
            assertFalse(bad.success);
            assertFalse(other.exists());
        } finally {
            server.stop(0);
        }
    }
}
