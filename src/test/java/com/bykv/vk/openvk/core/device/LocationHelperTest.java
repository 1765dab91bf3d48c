package com.bykv.vk.openvk.core.device;

import static org.junit.Assert.assertNull;

import com.bykv.vk.openvk.LocationProvider;
import com.bykv.vk.openvk.TTCustomController;
import com.bykv.vk.openvk.core.MainThreadHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Location: no point is read when the host allows no location and hands none in. */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    @After
    public void tearDown() {
        MainThreadHandler.controller = null;
    }

    @Test
    public void hostWithoutLocationGetsNoPoint() {
        MainThreadHandler.controller = new TTCustomController() {
            @Override
            public boolean isCanUseLocation() {
                return false;
            }

            @Override
            public LocationProvider getTTLocation() {
                return null;
            }
        };

        assertNull(LocationHelper.getLocation(RuntimeEnvironment.getApplication()));
    }
}
