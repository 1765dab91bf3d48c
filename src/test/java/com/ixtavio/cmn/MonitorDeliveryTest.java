package com.ixtavio.cmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.ixtavio.cmn.biz.monitor.MonitorEvent;
import com.ixtavio.cmn.biz.monitor.MonitorManager;
import com.ixtavio.cmn.biz.monitor.http.RetryTask;
import com.ixtavio.cmn.biz.monitor.report.MonitorDbHelper;
import com.ixtavio.mobad.SdkTestSupport;
import com.ixtavio.mobad.service.AdService;
import com.ixtavio.mobad.service.monitor.MonitorReporter;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Monitor URLs follow redirects; a tracking URL the SDK sends that fails is kept in the
 * offline queue (opened by the SDK's start) and sent again at the next start once the server
 * answers. The queue's package reads the test's clock, so its minute's wait can pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ixtavio.cmn.biz.monitor")
public class MonitorDeliveryTest {

    private HttpServer server;
    private String base;
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private volatile boolean up;

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            seen.add(uri);
            int code = 500;
            if (uri.startsWith("/r")) {
                exchange.getResponseHeaders().add("Location", base + "/ok");
                code = 302;
            } else if (uri.startsWith("/ok") || up) {
                code = 200;
            }
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void redirectIsFollowedAndAFailedUrlIsSentAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<String> result = new AtomicReference<>();
        new RetryTask(app, base + "/r", 3, MonitorManager.getInstance().getRequestConfig(),
                new RetryTask.ResponseCallback() {
                    @Override
                    public void onSuccess(byte[] body) {
                        result.set("success");
                    }

                    @Override
                    public void onFailure() {
                        result.set("failure");
                    }
                }).start();
        waitFor(() -> result.get() != null);
        assertEquals("success", result.get());
        assertEquals("/ok", seen.get(1));

        MonitorDbHelper db = new MonitorDbHelper(app);
        assertEquals(0, db.queryRecords(0, Long.MAX_VALUE, 10).size());
        start(app);
        MonitorReporter.reportWithEvent(app, Collections.singletonList(base + "/bad?i=__INDEX__"),
                new MonitorEvent.Builder().setIndex(7).build());
        waitFor(() -> db.queryRecords(0, Long.MAX_VALUE, 10).size() == 1);
        assertEquals(base + "/bad?i=7", db.queryRecords(0, Long.MAX_VALUE, 10).get(0).url);

        up = true;
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        AdService.release();
        SdkTestSupport.clear(MonitorManager.class, "instance");
        start(app);
        waitFor(() -> db.queryRecords(0, Long.MAX_VALUE, 10).isEmpty());
        assertEquals(Collections.nCopies(2, "/bad?i=7"), seen.subList(2, seen.size()));
        AdService.release();
        db.close();
    }

    /** The SDK's start, which ends at the strategy's empty table. */
    private static void start(Application app) {
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> AdService.init(app, false, true, false, null, null, null, null));
    }
}
