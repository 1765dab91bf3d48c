package com.ixtavio.mobad.service.cache;

import android.content.Context;

import com.ixtavio.mobad.guard.app.check.AvailabilityGuard;
import com.ixtavio.mobad.service.AdService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The availability guard and the refresh interval. The request gate stops: its request at
 * its URL and its stored answers at their log line (both in RequestCache's empty table).
 */
@RunWith(RobolectricTestRunner.class)
public class RequestGateTest {
    @Test
    public void theGuardRefusesBeforeInitAndTheIntervalKeepsItsDefault() {
        Context context = RuntimeEnvironment.getApplication();
        AvailabilityGuard guard = new AvailabilityGuard(context);
        assertEquals(-4, guard.validate("30001").code);
        assertTrue(guard.checkWhitelist("30001").success);

        AdService service = AdService.getInstance();
        assertEquals(60000L, service.getInterval("pos-3"));
        service.saveInterval("pos-3", 30);
        service.saveInterval("pos-3", 0);
        assertEquals(30000L, service.getInterval("pos-3"));
    }

    @Test
    public void aThirtyDayIntervalIsKeptInMilliseconds() {
        AdService service = AdService.getInstance();
        service.saveInterval("pos-30d", 30 * 24 * 3600);
        assertEquals(30L * 24 * 3600 * 1000, service.getInterval("pos-30d"));
    }
}
