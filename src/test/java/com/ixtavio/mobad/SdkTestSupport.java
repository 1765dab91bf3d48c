package com.ixtavio.mobad;

import com.ixtavio.cmn.func.http.api.config.SslSettings;
import com.ixtavio.cmn.func.http.impl.util.ConfigUtils;

import java.net.InetAddress;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Helpers of the ad SDK core tests: waiting for the SDK's background work, and the HTTP client's
 * name resolution pointed at the loopback address, so no request of a test leaves the machine.
 */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void resolveToLoopback() {
        SslSettings settings = new SslSettings();
        settings.connectTimeout = 2000;
        settings.readTimeout = 2000;
        settings.dns = host -> Collections.singletonList(InetAddress.getByName("127.0.0.1"));
        ConfigUtils.setSslSettings(settings);
    }
}
