package com.heytap.report;

import static org.junit.Assert.assertEquals;

import com.heytap.server.TraceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReportUploaderTest {
    private TraceServer server;

    @Before
    public void setUp() throws Exception {
        server = new TraceServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A refused address is dropped and the report reaches the other one, fully encoded. */
    @Test
    public void submitFailsOverAndWritesTheReport() throws Exception {
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        String dead = "http://127.0.0.1:" + closedPort + "/trace";
        ReportData data = new ReportData("app", "1.0", "2.1", "dev", 1000L, 1750L, 3, 2, 1, null, "body", "t");
        for (int i = 0; i < 4; i++) {
            new ReportUploader(new UploadConfig(Arrays.asList(dead, server.url()))).submit(data);
        }
        for (int i = 0; i < 100 && server.traces().size() < 4; i++) {
            Thread.sleep(50);
        }
        assertEquals(4, server.traces().size());
        TraceServer.Trace t = server.traces().get(0);
        assertEquals(33, t.type);
        assertEquals("app", t.appId);
        assertEquals("dev", t.deviceId);
        assertEquals(1000L, t.startTime);
        assertEquals(750, t.cost);
        assertEquals("", t.extra);
        assertEquals("body", t.payload);
    }
}
