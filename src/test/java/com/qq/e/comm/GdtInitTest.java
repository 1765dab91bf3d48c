package com.qq.e.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageManager;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.plugin.PM;
import com.qq.e.comm.report.StatReporter;
import com.qq.e.server.LaunchReportServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GdtInitTest {
    private LaunchReportServer server;
    private ProxySelector previous;

    @Before
    public void setUp() throws Exception {
        // both are process singletons: start each test from a fresh process state
        java.lang.reflect.Field reported = StatReporter.class.getDeclaredField("reported");
        reported.setAccessible(true);
        reported.set(StatReporter.getInstance(), false);
        java.lang.reflect.Field pm = GDTADManager.class.getDeclaredField("pm");
        pm.setAccessible(true);
        pm.set(GDTADManager.getInstance(), null);
        server = new LaunchReportServer().start();
        previous = ProxySelector.getDefault();
        final Proxy proxy = server.proxy();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(previous);
        server.stop();
    }

    /** Init checks the manifest and sends one launch report per process. */
    @Test
    public void initChecksManifestAndReportsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // an installed app holds the permissions its manifest asks for
        Shadows.shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        assertTrue(ManifestChecker.checkManifest(app));
        assertTrue(GDTADManager.getInstance().initWith(app, "1101152570"));
        StatReporter.getInstance().report(app, null, null, null, null, System.nanoTime());
        for (int i = 0; i < 100 && server.reports().isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        assertEquals(1, server.reports().size());
        assertTrue(server.reports().get(0).length() > 3);
    }

    /** An update whose URL carries no plugin version (below 1280) is not downloaded. */
    @Test
    public void updateWithoutVersionIsNotFetched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PM pm = new PM(app, Runnable::run);
        int port = ((java.net.InetSocketAddress) server.proxy().address()).getPort();
        pm.update("http://127.0.0.1:" + port + "/plugin.jar", "0123456789abcdef0123456789abcdef");
        Thread.sleep(300);
        assertEquals(0, server.reports().size());
        assertEquals(null, pm.getPluginVersion());
        assertEquals(0, pm.getDownloadErrors());
    }
}
