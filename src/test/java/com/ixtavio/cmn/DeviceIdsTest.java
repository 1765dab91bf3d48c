package com.ixtavio.cmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.ixtavio.cmn.deviceinfo.DeviceInfoProxy;
import com.ixtavio.cmn.deviceinfo.IdentifierStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device ids come from the stored ids while the id service (absent here) is asked. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {

    @Test
    public void storedIdsAreServedAndServiceIsOff() {
        Application app = RuntimeEnvironment.getApplication();
        IdentifierStore.saveUniqueId(app, "unique-1");
        IdentifierStore.saveOaid(app, "oaid-2");
        IdentifierStore.saveVaid(app, "vaid-3");

        assertEquals("unique-1", DeviceInfoProxy.getFirstDeviceId(app));
        assertEquals("oaid-2", DeviceInfoProxy.getSecondDeviceId(app));
        assertEquals("vaid-3", DeviceInfoProxy.getThirdDeviceId(app));
        assertFalse(DeviceInfoProxy.isGlobalEnabled(app));
    }
}
