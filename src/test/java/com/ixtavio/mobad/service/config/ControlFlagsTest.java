package com.ixtavio.mobad.service.config;

import android.content.Context;

import com.ixtavio.mobad.provider.record.ControlEntity;
import com.ixtavio.mobad.provider.record.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.ixtavio.mobad.SdkTestSupport.clear;
import static com.ixtavio.mobad.SdkTestSupport.resolveToLoopback;
import static com.ixtavio.mobad.SdkTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The control flags kept from the last answer are read back at init. The control request
 * leaves through the SDK's HTTP client (its host resolved to the loopback address here); the
 * stand-in cannot answer it, as the address is hidden, so the kept flags stay. (The strategy's
 * isAdTypeEnabled, which reads them for the providers, stops at its log line: empty table.)
 */
@RunWith(RobolectricTestRunner.class)
public class ControlFlagsTest {
    @Before
    @After
    public void freshManager() throws Exception {
        clear(ControlManager.class, "instance");
    }

    @Test
    public void keptFlagsAreReadAtInitAndSwitchAdTypesOff() throws Exception {
        List<String> asked = resolveToLoopback();
        Context context = RuntimeEnvironment.getApplication();
        new RecordStore(context).saveControlEntity(new ControlEntity(true, false, true, false, true, 1L));

        ControlManager control = ControlManager.getInstance();
        control.init(context, "30001", 0, 1);
        waitFor(() -> !control.isSplashEnabled());
        assertFalse(control.isVideoEnabled());
        assertTrue(control.isPreloadEnabled());
        assertTrue(control.isBannerEnabled());
        assertTrue(control.isInterstitialEnabled());
        waitFor(() -> !asked.isEmpty());
    }
}
