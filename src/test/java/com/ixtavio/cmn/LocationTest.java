package com.ixtavio.cmn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.ixtavio.cmn.location.LocationHelper;
import com.ixtavio.mobad.proto.msg.GeoInfo;
import com.ixtavio.mobad.service.AdService;
import com.ixtavio.mobad.service.request.RequestFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The ad SDK's start (AdService.init, which ends at the strategy's empty table) starts the
 * helper, so its requests carry the device's last fix, rounded to 4 places; stop clears it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Test
    public void initThenCoordinatesThenStop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(31.2304567);
            fix.setLongitude(121.4737891);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            Shadows.shadowOf(manager).setProviderEnabled(provider, true);
            Shadows.shadowOf(manager).simulateLocation(fix);
        }

        LocationHelper helper = LocationHelper.getInstance();
        assertArrayEquals(new double[]{0, 0}, helper.getCoordinates(), 0);
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> AdService.init(app, false, true, false, null, null, null, null));
        GeoInfo geo = RequestFactory.buildRequest(app).deviceStatus.geoInfo;
        for (int i = 0; i < 200 && "0.0".equals(geo.latitude); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            geo = RequestFactory.buildRequest(app).deviceStatus.geoInfo;
        }
        assertEquals("31.2304,121.4737", geo.latitude + "," + geo.longitude);
        AdService.release();
        helper.stop();
        assertTrue(helper.getCoordinates()[0] == 0);
    }
}
