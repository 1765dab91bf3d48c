package com.ixtavio.mobad.service.report;

import android.content.Context;

import com.ixtavio.mobad.provider.statistic.StatisticSender;
import com.ixtavio.mobad.service.manager.AdCacheManager;
import com.ixtavio.mobad.service.monitor.MonitorReporter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import adserver.AdStandInServer;

import static com.ixtavio.mobad.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The SDK's statistics reach the stats sink and a third-party tracking URL is requested;
 * an exception the SDK caused (CrashHandler's hand-off) is sent as a statistic
 * too. CrashHandler itself does not load: its package prefixes are an empty encoded table.
 */
@RunWith(RobolectricTestRunner.class)
public class EventReportingTest {
    private AdStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AdStandInServer.start();
        StatisticSender.setEndpoint(server.urlOf(AdStandInServer.Route.STATS));
    }

    @After
    public void tearDown() {
        StatisticSender.setEndpoint(null);
        server.stop();
    }

    @Test
    public void statisticsAndTrackingReachTheirServers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StatisticReporter.getInstance().init(context, "30001", 3, 1);
        StatisticReporter.getInstance().reportCode("com.example.game", 10403);
        waitFor(() -> server.getReceived(AdStandInServer.Route.STATS).size() == 1);
        JSONObject sent = new JSONObject(server.getReceived(AdStandInServer.Route.STATS).get(0).bodyText());
        JSONObject event = new JSONObject(sent.getString("event"));
        String text = event.toString();
        assertTrue(text, text.contains("com.example.game") && text.contains("10403"));

        AdCacheManager.getInstance().reportException(new IllegalStateException("sdk-fault"));
        waitFor(() -> server.getReceived(AdStandInServer.Route.STATS).size() == 2);
        assertTrue(server.getReceived(AdStandInServer.Route.STATS).get(1).bodyText().contains("sdk-fault"));

        List<String> urls = Collections.singletonList(server.urlOf(AdStandInServer.Route.TRACK) + "/show?ad=7");
        MonitorReporter.report(context, urls);
        waitFor(() -> server.getReceived(AdStandInServer.Route.TRACK).size() == 1);
        assertEquals("/track/show", server.getReceived(AdStandInServer.Route.TRACK).get(0).path);
    }
}
