package com.bykv.vk.openvk.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bykv.vk.openvk.LoopbackClient;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.core.network.queue.EventQueue;
import com.bykv.vk.openvk.core.network.request.RequestBuilder;
import com.bykv.vk.openvk.report.ReportUtils;
import com.bykv.vk.openvk.standin.LogServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Events reported through EventReporter are built on the queue, batched or sent at once,
 * and reach the log stand-in (the API domain a settings answer gives is pointed at it through the
 * HTTP client's DNS and sockets).
 */
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {
    private LogServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TTVfSdk.init(context, new TTVfConfig.Builder().appId("5001").appName("demo").build(), null);
        server = new LogServer().start();
        EventQueue.setHttpClient(LoopbackClient.to(server.port()));
        AppContextHolder.getSettings().update(new JSONObject().put("api_domain", "stats.test"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static JSONObject find(List<JSONObject> events, String key, Object value) {
        for (JSONObject event : events) {
            if (value.equals(event.opt(key))) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void reportsReachTheLogServer() throws Exception {
        long before = System.currentTimeMillis() / 1000L;
        EventReporter.getInstance().reportShow(() -> RequestBuilder.newBuilder().setValue("ad-7"));
        EventReporter.getInstance().reportImmediately(() -> RequestBuilder.newBuilder().setEventName("now").setValue("ad-8"));

        // the unbatched event goes out alone, the batched one waits for the flush
        List<JSONObject> events = server.awaitEvents(1, 5000);
        assertEquals("ad-8", events.get(0).getString("value"));
        ReportUtils.flushCache();
        events = server.awaitEvents(2, 5000);
        assertEquals(2, events.size());

        JSONObject show = find(events, "value", "ad-7");
        assertFalse(show.getString("event").isEmpty());
        assertTrue(show.getLong("timestamp") >= before);
    }

    @Test
    public void statusIsReportedOnlyWhenItChanges() throws Exception {
        EventReporter.getInstance().reportStatus(3, "{}", true);
        EventReporter.getInstance().reportStatus(3, "{}", true);
        EventReporter.getInstance().reportStatus(3, "{}", false);
        EventReporter.getInstance().reportImmediately(() -> RequestBuilder.newBuilder().setEventName("end"));

        // the batch goes out on its timer
        List<JSONObject> events = server.awaitEvents(3, 5000);
        int status = 0;
        for (JSONObject event : events) {
            status += event.optInt("event_type") == 3 ? 1 : 0;
        }
        assertEquals(2, status);
        assertEquals(3, events.size());
    }

    @Test
    public void jsonReportGainsSystemFieldsUnlessItDoesNotParse() throws Exception {
        EventReporter.getInstance().reportJson("named", "{\"a\":1}");
        EventReporter.getInstance().reportJson("broken", "not json");

        List<JSONObject> events = server.awaitEvents(2, 5000);
        assertEquals(2, events.size());
        JSONObject parsed = new JSONObject(find(events, "event", "named").getString("body"));
        assertEquals(1, parsed.getInt("a"));
        assertEquals(3, parsed.length());
        assertEquals("not json", find(events, "event", "broken").getString("body"));
    }
}
