package com.ixtavio.cmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.ixtavio.cmn.biz.monitor.MonitorEvent;
import com.ixtavio.cmn.biz.monitor.MonitorManager;
import com.ixtavio.cmn.biz.monitor.http.RetryTask;
import com.ixtavio.cmn.biz.monitor.report.MonitorDbHelper;
import com.ixtavio.cmn.biz.monitor.report.ReportRecord;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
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

/** Job 9: monitor URLs follow redirects; a failed one is kept in the offline queue. */
@RunWith(RobolectricTestRunner.class)
public class MonitorDeliveryTest {

    private HttpServer server;
    private String base;
    private final List<String> seen = new CopyOnWriteArrayList<>();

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
            } else if (uri.startsWith("/ok")) {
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
    public void redirectIsFollowedAndFailureIsQueued() throws Exception {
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
        MonitorManager.getInstance().init(app);
        MonitorManager.getInstance().report(app, base + "/bad?i=__INDEX__",
                new MonitorEvent.Builder().setIndex(7).build());
        waitFor(() -> db.queryRecords(0, Long.MAX_VALUE, 10).size() == 1);
        ReportRecord record = db.queryRecords(0, Long.MAX_VALUE, 10).get(0);
        assertEquals(base + "/bad?i=7", record.url);
        db.close();
    }
}
