package com.ixtavio.cmn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.ixtavio.cmn.an.usertrace.upload.UserTraceHttpClient;
import com.oplus.log.upload.UploadResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trace client uploads a log file to the trace server and reports its answer. */
@RunWith(RobolectricTestRunner.class)
public class TraceUploadTest {

    @Test
    public void uploadsLogFile() throws Exception {
        AtomicReference<byte[]> received = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/upload", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            received.set(out.toByteArray());
            exchange.sendResponseHeaders(201, -1);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            File log = new File(app.getCacheDir(), "trace.log");
            byte[] content = "V 12:00 main ad loaded\n".getBytes("UTF-8");
            Files.write(log.toPath(), content);
            String base = "http://127.0.0.1:" + server.getAddress().getPort();

            UploadResponse response = new UserTraceHttpClient().upload(base + "/upload", log);

            assertEquals(201, response.getCode());
            assertArrayEquals(content, received.get());
            assertNull(new UserTraceHttpClient().upload(base + "/upload", new File(app.getCacheDir(), "absent.log")));
        } finally {
            server.stop(0);
        }
    }
}
