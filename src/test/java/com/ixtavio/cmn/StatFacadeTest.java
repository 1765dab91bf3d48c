package com.ixtavio.cmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixtavio.acs.st.event.StatRecord;
import com.ixtavio.cmn.stats.StatFacade;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stat facade starts the manager, numbers events and stores their content encrypted. */
@RunWith(RobolectricTestRunner.class)
public class StatFacadeTest {

    @Test
    public void eventsGetIdsAndContentRoundTrips() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StatFacade.init(app, "unknown-brand", "key");
        Map<String, String> params = new HashMap<>();
        params.put("slot", "7");
        String first = StatFacade.reportEvent(app, "show", params);
        String second = StatFacade.reportEvent(app, "show", params);
        assertFalse(first.isEmpty());
        assertNotEquals(first, second);
        assertEquals("", StatFacade.reportEvent(app, "show", new HashMap<>()));

        assertTrue(new JSONObject(StatFacade.getDeviceInfo(app)).has("model"));
        String stored = StatRecord.encryptContent(app, "{\"slot\":\"7\"}");
        assertNotEquals("{\"slot\":\"7\"}", stored);
        assertEquals("{\"slot\":\"7\"}", StatRecord.decryptContent(app, stored));
    }
}
